package bolts;

/**
 * Reports a task's error to the unobserved exception handler when it is garbage collected before the error
 * was observed.
 */
class j {
    private h<?> a;

    public j(h<?> task) {
        this.a = task;
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread once this reporter becomes unreachable. After a() clears
        // the task, nothing is reported.
        try {
            h<?> task = this.a;
            if (task != null) {
                h.a_2 ueh = h.a();
                if (ueh != null) {
                    ueh.a(task, new UnobservedTaskException(task.f()));
                }
            }
        } finally {
            super.finalize();
        }
    }

    public void a() {
        this.a = null;
    }
}
