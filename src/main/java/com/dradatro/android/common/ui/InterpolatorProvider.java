package com.dradatro.android.common.ui;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The interpolators the app's animations share, so that they move alike: a material
 * fast-out-slow-in curve for views that appear or grow, and a plain ease-in-out by default.
 */
public final class InterpolatorProvider
{
    private InterpolatorProvider()
    {
    }

    /** Fast out, slow in: for views that appear, grow or come to rest. */
    public static Interpolator getInterpolator()
    {
        return new FastOutSlowInInterpolator();
    }

    /** Accelerates and then decelerates: for moves between two positions. */
    public static Interpolator getDefaultInterpolator()
    {
        return new AccelerateDecelerateInterpolator();
    }
}
