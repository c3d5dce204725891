/*
 * Image view that pulses its tint between two colors until cancelled. animateColorTween
 * precomputes a table of blended colors, and a reversing, endlessly repeating ObjectAnimator
 * drives setTweenColor from 0 to 1 and back, picking a table entry each frame. The chosen color
 * goes to fillColor and is applied straight to the drawable.
 */
package com.dradatro.android.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimatedColoredImageView extends ColoredImageView {

    /**
     * Animates the "tweenColor" property, which ObjectAnimator resolves to setTweenColor on this
     * view.
     */
    private ObjectAnimator tweenAnimator;
    /**
     * Blended colors from start toward end; animateColorTween fills this before the animator
     * starts.
     */
    private int[] tweenColors;

    public AnimatedColoredImageView(Context context) {
        super(context);
        initTweenAnimator(context, null);
    }

    public AnimatedColoredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTweenAnimator(context, attrs);
    }

    public AnimatedColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTweenAnimator(context, attrs);
    }

    private void initTweenAnimator(Context context, AttributeSet attrs) {
        tweenAnimator = ObjectAnimator.ofFloat(this, "tweenColor", new float[]{0, 1});
        tweenAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Reverse mode with infinite repeats runs start to end to start without stopping;
        // cancelTweenAnimation is the way to end it.
        tweenAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        tweenAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    public void animateColorTween(int startColor, int endColor, int duration) {
        if (!doColorFill)
            setDoColorFill(true);

        // A running tween is cancelled before the table is replaced, so the animator never indexes
        // a table of a different length.
        cancelTweenAnimation();
        // One precomputed color per 16 ms frame, e.g. 800 ms gives 50 steps. A duration under 16
        // still gets one step so setTweenColor always has a color to index.
        computeColorSteps(startColor, endColor, Math.max(1, duration / 16));
        tweenAnimator.setDuration(duration);
        tweenAnimator.start();
    }

    public void cancelTweenAnimation() {
        if (tweenAnimator != null && tweenAnimator.isRunning())
            tweenAnimator.cancel();
    }

    /**
     * The fraction from the animator, 0 to 1, scales to an index. With 50 steps, a fraction of 0.5
     * gives index (int)(49 × 0.5) = 24.
     */
    public void setTweenColor(float fraction) {
        fillColor = tweenColors[(int) ((tweenColors.length - 1) * fraction)];
        if (getDrawable() != null) {
            getDrawable().setColorFilter(fillColor, PorterDuff.Mode.SRC_ATOP);
            invalidate();
        }
    }

    public int getTweenColor() {
        return fillColor;
    }

    private void computeColorSteps(int startColor, int endColor, int steps) {
        tweenColors = new int[steps];

        for (int i = 0; i < tweenColors.length; i++) {
            // f stays below 1, so the last entry is not exactly endColor; with 50 steps it is
            // 49/50 = 0.98 of the way. Color.rgb makes each entry opaque, dropping the alpha of
            // both inputs.
            float f = (float) i / tweenColors.length;
            float iF = 1 - f;
            tweenColors[i] = Color.rgb((int) (Color.red(startColor) * iF + Color.red(endColor) * f), (int) (Color.green(startColor) * iF + Color.green(endColor) * f), (int) (Color.blue(startColor) * iF + Color.blue(endColor) * f));
        }
    }
}
