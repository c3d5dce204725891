/*
 * Moves progress updates and redraw requests from any thread onto the main thread, the only thread
 * where the bar may be changed.
 */
package com.dradatro.android.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Applies progress (message 1, the value in obj) and redraws (message 3) on the UI thread. */
class WorkoutProgressHandler extends Handler {
    private final WorkoutProgressBar bar;

    WorkoutProgressHandler(WorkoutProgressBar bar) {
        // The handler is bound to the main looper, so handleMessage runs on the UI thread
        // whichever thread posts the message.
        super(Looper.getMainLooper());
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The cast assumes obj holds an Integer; any other type throws ClassCastException.
                bar.setProgress(((Integer) msg.obj).intValue());
                break;
            case 3:
                bar.invalidate();
                break;
            // Other message codes go to Handler's default handling, which does nothing.
            default:
                super.handleMessage(msg);
        }
    }
}
