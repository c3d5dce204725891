/*
 * ScrollView that forwards each scroll position change to one registered listener, after the
 * view's own handling.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollCallbacks {
        public void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    private ScrollCallbacks callbacks;

    public ObservableScrollView(Context context, AttributeSet ats) {
        super(context, ats);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Holds a single listener; a new call replaces it, and null stops the forwarding.
     */
    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
