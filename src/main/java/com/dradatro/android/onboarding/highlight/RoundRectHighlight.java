/*
 * Draws a rounded-rectangle spotlight centred at (x, y). The constructor stores the target size
 * and builds a rect centred on the origin. draw shifts that rect to (x, y), grows it by offset and
 * shrinks it by the scale. When the stored width reaches the canvas width, as with fullWidth, it
 * instead covers the canvas above and below a horizontal band and draws no rounded cut-out or
 * stroke.
 */
package com.dradatro.android.onboarding.highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectHighlight implements HighlightShape {

    private Rect  bounds;
    private float cornerRadius;
    private float outerRadius;
    private Paint paint;
    private float scale;

    private int   width   = 0;
    private int   height  = 0;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private int   strokeOffset;

    private boolean fullWidth = false;

    public RoundRectHighlight(Rect rect, float cornerRadius, boolean fullWidth) {
        this.fullWidth = fullWidth;
        this.cornerRadius = cornerRadius;
        // The stroke outline uses a corner radius 1.5 times that of the cleared rect.
        this.outerRadius = cornerRadius * 1.5f;
        this.height = rect.height();
        if (fullWidth) {
            // Any canvas width is at most MAX_VALUE, so draw always takes the band branch in this
            // case.
            this.width = Integer.MAX_VALUE;
        } else {
            this.width = rect.width();
        }
        initBounds();
    }

    private void initBounds() {
        // Centred on the origin: width 200 and height 80 give (-100, -40, 100, 40).
        bounds = new Rect(-width / 2, -height / 2, width / 2, height / 2);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas, Paint backgroundPaint, Paint strokePaint, int x, int y, int width, int height, int offset, int strokeWidth) {
        // Half the stroke width, using integer division.
        strokeOffset = strokeWidth / 2;

        if (this.width >= width) {
            float newWidth = this.width;
            float newHeight = height;
            float bottomRectBottom = bounds.bottom + y + offset;
            // The band edges move in by a quarter of the height times (1 - scale). With height 80,
            // y 500, offset 10 and scale 0.5, the top cover ends at 460 and the bottom starts at
            // 540; at scale 1 these are 450 and 550.
            float topRectBottom = (this.height >> 2) * (1 - scale) + (bounds.top + y - offset);

            canvas.drawRect(0, 0, newWidth, topRectBottom, backgroundPaint);
            canvas.drawRect(0, bottomRectBottom - (this.height >> 2) * (1 - scale), this.width, newHeight, backgroundPaint);
        } else {
            // Each side moves in by half the size times (1 - scale). With width 200, x 300 and
            // offset 10, scale 1 gives 190 to 410, and scale 0 gives 290 to 310, leaving only the
            // offset margin.
            left = bounds.left + x - offset + this.width / 2 * (1 - scale);
            right = bounds.right + x + offset - this.width / 2 * (1 - scale);
            top = bounds.top + y - offset + this.height / 2 * (1 - scale);
            bottom = bounds.bottom + y + offset - this.height / 2 * (1 - scale);

            canvas.drawRect(0, 0, width, height, backgroundPaint);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius, paint);
            // Unlike the circle, the outline is drawn at every scale, pushed out by half the
            // stroke.
            canvas.drawRoundRect(new RectF(left - strokeOffset, top - strokeOffset, right + strokeOffset, bottom + strokeOffset), outerRadius, outerRadius, strokePaint);
        }
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }
}
