/*
 * Watches every touch passing through this FrameLayout to its children and calls onUserInterection
 * on each move event once the finger is at least twice the system touch slop from where it went
 * down. Events are always handed on to super and never consumed here.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    public interface TouchCallbacks {
        void onUserInterection();
    }

    private final float touchSlop;
    private Point downPoint;
    private TouchCallbacks callbacks;
    private Point currentPoint = new Point();

    public TouchableWrapper(Context context) {
        this(context, null);
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewConfiguration windowManager = ViewConfiguration.get(context);
        touchSlop = windowManager.getScaledTouchSlop() * 2;
    }

    public void setCallbacks(TouchCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event must come first; a move with no earlier down finds downPoint null.
                downPoint = new Point((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.set((int) event.getX(), (int) event.getY());
                // Straight-line distance in whole pixels. Example: down at (100, 100) and a move
                // to (130, 140) give 50.
                double movedDistance = Math.sqrt(Math.pow(downPoint.x - currentPoint.x, 2d) + Math.pow(downPoint.y - currentPoint.y, 2d));
                if (callbacks != null && movedDistance >= touchSlop) {
                    callbacks.onUserInterection();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
