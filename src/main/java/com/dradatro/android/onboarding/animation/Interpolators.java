/*
 * Hands out one shared accelerate-decelerate interpolator for the onboarding animations.
 */
package com.dradatro.android.onboarding.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolators of the onboarding animations.
 */
public final class Interpolators {
    /**
     * One instance serves every caller.
     */
    private static final Interpolator DEFAULT = new AccelerateDecelerateInterpolator();

    /**
     * The private constructor keeps the class from being instantiated; use it through its static
     * accessor.
     */
    private Interpolators() {
    }

    public static Interpolator getDefault() {
        return DEFAULT;
    }
}
