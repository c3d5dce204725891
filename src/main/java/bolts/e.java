package bolts;

import java.io.Closeable;

/**
 * Represents the registration of an action with a {@link f}. Calling {@link #close()} unregisters the
 * registration from its source, unless it has already been closed.
 */
public class e implements Closeable {
    // lock
    private final Object a = new Object();
    // registered action
    private Runnable c;
    // source this registration belongs to
    private f b;
    // closed
    private boolean d;

    e(f b, Runnable c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public void close() {
        // Idempotent under the shared lock: a second close returns early. Clearing the references
        // lets the action and its source be collected.
        synchronized (a) {
            if (d) {
                return;
            }
            d = true;
            b.a(this);
            b = null;
            c = null;
        }
    }
}
