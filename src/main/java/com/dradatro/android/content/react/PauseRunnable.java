/*
 * Posted to the UI thread by notifyPaused; when run it calls dispatchPaused, which reads the
 * manager's current activity at that moment, not when posted.
 */
package com.dradatro.android.content.react;

final class PauseRunnable implements Runnable {

    private final ReactNativeManager manager;

    private PauseRunnable(ReactNativeManager manager) {
        this.manager = manager;
    }

    public static Runnable create(ReactNativeManager manager) {
        return new PauseRunnable(manager);
    }

    @Override
    public void run() {
        manager.dispatchPaused();
    }
}
