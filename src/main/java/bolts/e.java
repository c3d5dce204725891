package bolts;

import java.io.Closeable;

/**
 * Represents the registration of an action with a {@link f}. Calling {@link #close()} unregisters the
 * registration from its source, unless it has already been closed.
 */
public class e implements Closeable {
    // lock
    private Object a;
    // registered action
    private Runnable c;
    // source this registration belongs to
    private f b;
    // closed
    private boolean d;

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
