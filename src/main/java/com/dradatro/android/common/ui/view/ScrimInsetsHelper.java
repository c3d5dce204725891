/*
 * Paints a scrim drawable over the inset margins of a host view, on the host's behalf. The
 * constructor reads the drawable from the ScrimInsetsView style attributes and turns the host's
 * drawing off. updateInsets stores a copy of the new insets, turns drawing back on only when a
 * drawable exists, requests a redraw and notifies the listener. The host calls drawInsets from its
 * own drawing, and calls attach and detach as it enters and leaves a window so the drawable can
 * invalidate it.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.common.AppResources;

public class ScrimInsetsHelper {
    /**
     * Reused for each of the four strips, so drawing allocates no rectangles.
     */
    private Rect tempRect = new Rect();
    private Drawable insetForeground;
    private Rect insets;
    private OnInsetsChangedListener listener;

    private View hostView;

    public interface OnInsetsChangedListener {
        void onInsetsChanged(Rect insets);
    }

    public ScrimInsetsHelper(Context context, AttributeSet attrs, int defStyle, View hostView) {
        TypedArray array = context.obtainStyledAttributes(
                attrs, AppResources.Styleable.ScrimInsetsView, defStyle, 0);
        if(array == null) {
            return;
        }

        insetForeground = array.getDrawable(AppResources.Styleable.ScrimInsetsView_siv_insetForeground);

        array.recycle();

        this.hostView = hostView;

        hostView.setWillNotDraw(true);
    }

    protected boolean updateInsets(Rect insets) {
        // Copied so that later changes to the caller's Rect do not move the painted strips; the
        // listener still receives the caller's own instance.
        this.insets = new Rect(insets);
        hostView.setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(hostView);

        if (listener != null) {
            listener.onInsetsChanged(insets);
        }

        return true;
    }

    public void drawInsets(Canvas canvas) {
        final int width = hostView.getWidth();
        final int height = hostView.getHeight();

        if (insets != null && insetForeground != null) {
            // The scroll translation keeps the strips pinned to the visible edges while the host's
            // content scrolls, and restoreToCount undoes it.
            int sc = canvas.save();
            canvas.translate(hostView.getScrollX(), hostView.getScrollY());

            // Top
            tempRect.set(0, 0, width, insets.top);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    protected void attach() {
        if (insetForeground != null) {
            // With the host as callback, an animated or state-changing drawable can ask the host
            // to redraw; detach clears this link.
            insetForeground.setCallback(hostView);
        }
    }

    protected void detach() {
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }
}
