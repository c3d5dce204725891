/*
 * Holds one pie chart slice: its index, its current value and the animator that moves that value.
 * animateTo runs a one-second ease-in-out ObjectAnimator on the "value" property from the current
 * value to the target. It reaches the field through setValue and reports each frame to the given
 * update listener.
 */
package com.dradatro.android.layout;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class PieChartElement
{
    public int index;
    public float value;
    public ValueAnimator animator;
    public boolean enabled;

    public PieChartElement(int index, float value)
    {
        this(index, value, true);
    }

    private PieChartElement(int index, float value, boolean enabled)
    {
        super();
        this.index = index;
        this.value = value;
        this.enabled = true;
    }

    /**
     * Default animation to a new value.
     */
    public final void animateTo(float to, long delay, ValueAnimator.AnimatorUpdateListener onAnimationUpdateListener)
    {
        // The "value" property name is resolved to setValue, and the animation starts from
        // whatever value the element holds now.
        animator = ObjectAnimator.ofFloat(this, "value", new float[] { this.value, to });
        animator.addUpdateListener(onAnimationUpdateListener);
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);
        // With a repeat count of 0, the repeat mode has no effect.
        animator.setRepeatMode(1);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * ObjectAnimator writes each animated frame through this setter, so renaming or removing it
     * stops the animation from changing value.
     */
    public void setValue(float value)
    {
        this.value = value;
    }
}
