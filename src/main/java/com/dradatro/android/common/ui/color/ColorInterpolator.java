/*
 * Gives the colour a given fraction of the way between two fixed colours, mixing alpha, red, green
 * and blue separately.
 */
package com.dradatro.android.common.ui.color;

import android.graphics.Color;

/** Mixes two colours: the colour at a fraction (0 = start, 1 = end) of the way, channel by channel with alpha. */
public class ColorInterpolator
{
    private final int startColor;
    private final int endColor;

    public ColorInterpolator(int startColor, int endColor)
    {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getColor(float fraction)
    {
        // Fractions outside 0..1 are clamped, so -0.5 gives the start colour and 2 gives the end
        // colour.
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = mix(Color.alpha(startColor), Color.alpha(endColor), f);
        int r = mix(Color.red(startColor), Color.red(endColor), f);
        int g = mix(Color.green(startColor), Color.green(endColor), f);
        int b = mix(Color.blue(startColor), Color.blue(endColor), f);
        return Color.argb(a, r, g, b);
    }

    private static int mix(int from, int to, float fraction)
    {
        // Rounds to the nearest channel value: going from 0 to 255 at 0.5 gives 127.5, which
        // rounds to 128.
        return Math.round(from + (to - from) * fraction);
    }
}
