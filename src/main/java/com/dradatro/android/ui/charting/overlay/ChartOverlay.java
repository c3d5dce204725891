/*
 * Abstract base for chart layers: subclasses size themselves in layout against a ChartView, paint
 * in draw, may override the empty gesture hooks, and sort by getOrder.
 */
package com.dradatro.android.ui.charting.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dradatro.android.ui.charting.ChartView;

public abstract class ChartOverlay implements Comparable {
    
    public int flags;
    
    public int sortKey;

    public int originX, originY;

    public abstract void layout(Context context, ChartView chartView);
    
    public abstract void draw(Canvas canvas);
    
    public void onTouchEvent(MotionEvent event) {
    }

    public void onSingleTap() {
    }

    public void onLongPress() {
    }

    public void onDoubleTap() {
    }

    public abstract int getOrder();
    
    @Override
    public int compareTo(Object other) {
        return compareOrder((ChartOverlay) other);
    }
    
    /**
     * Subtraction puts lower getOrder values first; for example, 10 against 30 gives -20.
     */
    public final int compareOrder(ChartOverlay other) {
        return getOrder() - other.getOrder();
    }
}
