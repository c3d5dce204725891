package com.dradatro.android.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A layout listener of a view that stays registered and is told of every layout pass
 * (subclasses do their work in {@link #onGlobalLayout()} and may call {@link #remove()}).
 */
public class BaseGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    protected final View view;

    public BaseGlobalLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
    }

    /**
     * Stops the calls.
     */
    public void remove() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}
