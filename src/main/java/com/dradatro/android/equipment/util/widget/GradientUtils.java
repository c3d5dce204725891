/*
 * Builds a rectangle drawable filled with a single-colour linear gradient that fades from fully
 * transparent to the colour's own alpha. The opaque end sits at the edge named by the gravity. The
 * colour stops are computed once, and the installed shader factory turns fractional start and end
 * points into pixels whenever the drawable is resized.
 */
package com.dradatro.android.equipment.util.widget;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class GradientUtils {

    public static Drawable createGradientDrawable(final int color, final int steps, int gravity) {
        // At least two stops are kept, so the divisor nrSteps - 1 below is never zero.
        final int nrSteps = Math.max(steps, 2);
        final PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        final int[] colors = new int[nrSteps];
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int a = Color.alpha(color);

        for (int i = 0; i < nrSteps; i += 1) {
            // Alpha follows the cube of the stop fraction, so the fade stays faint for most of its
            // length; with 4 steps and alpha 255 the stops get alpha 0, 9, 75 and 255.
            final float fs = i * 1f / (nrSteps - 1);
            final float as = GradientUtils.clamp(0f, 1f, (float) Math.pow(fs, 3f));
            colors[i] = Color.argb((int) (a * as), r, g, b);
        }

        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;

        // Points are fractions of the size. LEFT puts the transparent start at the right edge and
        // the opaque end at x = 0, and RIGHT does the reverse; an axis with neither keeps both
        // coordinates at 0.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                startX = 1;
                break;
            case Gravity.RIGHT:
                endX = 1;
                break;
        }

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                startY = 1;
                break;
            case Gravity.BOTTOM:
                endY = 1;
                break;
        }

        final float fStartX = startX;
        final float fStartY = startY;
        final float fEndX = endX;
        final float fEndY = endY;

        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Scales the fractional points by the current bounds and reuses the same colors
                // array on every resize.
                return new LinearGradient(fStartX * width, fStartY * height, fEndX * width, fEndY * height,
                        colors, null, Shader.TileMode.CLAMP);
            }
        });

        return paintDrawable;
    }

    public static float clamp(final float min, final float max, final float value) {
        return Math.max(min, Math.min(max, value));
    }
}
