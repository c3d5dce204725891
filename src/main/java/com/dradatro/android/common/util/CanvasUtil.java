package com.dradatro.android.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Drawing helpers.
 */
public final class CanvasUtil {

    private CanvasUtil() {
    }

    /**
     * An arc of the circle around the centre: from the start angle (degrees, clockwise from
     * 3 o'clock) over the sweep, without the centre.
     */
    public static void drawArc(Canvas canvas, PointF center, float radius, float startAngle, float sweepAngle, Paint paint) {
        RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}
