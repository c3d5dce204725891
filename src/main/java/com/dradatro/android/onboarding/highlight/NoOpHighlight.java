/*
 * Shape that ignores scale and draws nothing, not even the background, so the canvas stays as it
 * was.
 */
package com.dradatro.android.onboarding.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;

public class NoOpHighlight implements HighlightShape {
    @Override
    public void draw(Canvas canvas, Paint backgroundPaint, Paint strokePaint, int x, int y, int width, int height, int offset, int strokeWidth) {
    }

    @Override
    public void setScale(float scale) {
    }
}
