package bolts;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

/**
 * Source of cancellation requests.
 * <p/>
 * Access to its state is guarded by a lock.
 *
 */
public class f implements Closeable {
    // lock
    private final Object a = new Object();
    // closed
    private boolean e;
    // cancellation requested
    private boolean d;
    // scheduled cancellation
    private ScheduledFuture<?> c;
    // registrations
    private final List<e> b = new ArrayList<e>();

    /**
     * @return Whether cancellation has been requested.
     */
    public boolean a() {
        // Throws IllegalStateException once the source is closed. toString reaches this call too.
        synchronized (a) {
            b();
            return d;
        }
    }

    /**
     * Frees all of the resources allocated for this source: cancels a scheduled cancellation and closes all
     * registrations. After calling {@link #close()} most other operations will throw an
     * {@link IllegalStateException}.
     */
    @Override
    public void close() {
        synchronized (a) {
            if (e) {
                return;
            }
            // Cancels the pending scheduled cancellation first, so it cannot fire while or after
            // the source closes.
            c();

            for (e registration : b) {
                registration.close();
            }
            b.clear();

            e = true;
        }
    }

    /**
     * Unregisters the registration.
     *
     * @param registration The registration to remove.
     */
    void a(e registration) {
        synchronized (a) {
            // Removing from a closed source throws instead of silently succeeding.
            b();
            b.remove(registration);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]", getClass().getName(),
                Integer.toHexString(hashCode()), Boolean.toString(a()));
    }

    /**
     * Throws if this source has already been closed.
     */
    private void b() {
        if (e) {
            throw new IllegalStateException("Object already closed");
        }
    }

    /**
     * Allows us to stop our previously scheduled cancellation task.
     */
    private void c() {
        if (c != null) {
            // Passing true interrupts the cancellation task if it is already running.
            c.cancel(true);
            c = null;
        }
    }
}
