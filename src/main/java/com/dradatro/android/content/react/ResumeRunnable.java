/*
 * Posted to the UI thread by notifyResumed; calls dispatchResumed, which passes the manager's
 * current activity at run time to the lifecycle listener.
 */
package com.dradatro.android.content.react;

final class ResumeRunnable implements Runnable {

    private final ReactNativeManager manager;

    private ResumeRunnable(ReactNativeManager manager) {
        this.manager = manager;
    }

    public static Runnable create(ReactNativeManager manager) {
        return new ResumeRunnable(manager);
    }

    @Override
    public void run() {
        manager.dispatchResumed();
    }
}
