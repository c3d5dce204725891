package com.dradatro.android.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A layout listener that runs once: {@link #onGlobalLayout()} takes it off the view's tree
 * observer (subclasses call super first, then do their work).
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    protected final View view;

    public GlobalLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}
