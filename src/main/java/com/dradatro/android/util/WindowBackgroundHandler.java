/*
 * Stores the decor view's background at construction, removes the window background after a delay
 * on the main thread, and restores the stored drawable on request. Both public methods first
 * cancel a pending removal, so only the latest call takes effect.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

/**
 * Takes the window's background away while a screen covers it all (less overdraw) and puts it
 * back when the screen leaves.
 */
public class WindowBackgroundHandler {

    private final Activity activity;
    private final Drawable background;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            Window window = activity.getWindow();
            // A delayed run can fire after the screen is gone, so nothing is cleared once the
            // activity is finishing or has no window.
            if (window != null && !activity.isFinishing()) {
                window.setBackgroundDrawable(null);
            }
        }
    };

    public WindowBackgroundHandler(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        // This is taken once, at construction; if there was no background then,
        // showWindowBackground never sets one.
        this.background = window != null ? window.getDecorView().getBackground() : null;
    }

    public void showWindowBackground() {
        handler.removeCallbacks(clearRunnable);
        Window window = activity.getWindow();
        if (window != null && background != null) {
            window.setBackgroundDrawable(background);
        }
    }

    public void clearBackgroundDelayed(long delayMillis) {
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, delayMillis);
    }
}
