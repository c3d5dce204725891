/*
 * Draws a circular spotlight. It fills the whole canvas with the background paint, then clears a
 * circle around (x, y) with a CLEAR transfer mode so that what lies below shows through. A ring in
 * the stroke paint is added only at full scale. The radius is half the bounds width plus offset,
 * times the scale last given to setScale.
 */
package com.dradatro.android.onboarding.highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dradatro.android.onboarding.target.HighlightTarget;

public class CircleHighlight implements HighlightShape {
    Rect bounds;
    private float radius;
    private float scale;
    private Paint paint;

    public CircleHighlight() {
        initPaint();
    }

    public CircleHighlight(Rect rect) {
        bounds = rect;
        initPaint();
    }

    /**
     * Same as CircleHighlight(Rect), using the bounds of the target.
     */
    public CircleHighlight(HighlightTarget target) {
        this(target.getBounds());
        initPaint();
    }

    private void initPaint() {
        // Under CLEAR mode the colour has no effect; the circle erases pixels.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas, Paint backgroundPaint, Paint strokePaint, int x, int y, int width, int height, int offset, int strokeWidth) {
        // Half width uses integer division: bounds width 100, offset 10 and scale 0.5 give (50 +
        // 10) * 0.5 = 30.
        radius = ((bounds.right - bounds.left) / 2 + offset) * scale;
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawCircle(x, y, radius, paint);
        // The ring is drawn only when scale is exactly 1, so in-between scales show just the
        // cut-out.
        if (scale == 1) {
            // The stroke is centred on its path, so pushing the arc out by half the stroke puts
            // its inner edge on the cleared circle's edge.
            float inset = strokeWidth / 2;
            canvas.drawArc(new RectF(x - radius - inset, y - radius - inset, x + radius + inset, y + radius + inset), 0, 360, false, strokePaint);
        }
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }
}
