/*
 * Contract for highlight shapes: draw paints the background and cut-out around (x, y), and
 * setScale sets the factor the next draw uses.
 */
package com.dradatro.android.onboarding.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface HighlightShape {
    void draw(Canvas canvas, Paint backgroundPaint, Paint strokePaint, int x, int y, int width, int height, int offset, int strokeWidth);

    void setScale(float scale);
}
