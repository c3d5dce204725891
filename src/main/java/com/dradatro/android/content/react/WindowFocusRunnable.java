/*
 * Carries a focus flag to the UI thread for notifyWindowFocus; the flag is captured when posted,
 * while the activity passed on is read when dispatchWindowFocus runs.
 */
package com.dradatro.android.content.react;

final class WindowFocusRunnable implements Runnable {

    private final ReactNativeManager manager;
    private final boolean hasFocus;

    private WindowFocusRunnable(ReactNativeManager manager, boolean hasFocus) {
        this.manager = manager;
        this.hasFocus = hasFocus;
    }

    public static Runnable create(ReactNativeManager manager, boolean hasFocus) {
        return new WindowFocusRunnable(manager, hasFocus);
    }

    @Override
    public void run() {
        manager.dispatchWindowFocus(hasFocus);
    }
}
