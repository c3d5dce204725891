/*
 * Switches between its first two children with a vertical slide. The shown view moves away by the
 * translation distance while shrinking and fading out. After a delay, the other view comes in from
 * the opposite side, growing back to full size and fading in. displayedIndex tracks which child is
 * current, and showNext and showPrevious differ only in slide direction. A slide started during
 * another one cancels it and begins from reset views.
 */
package com.dradatro.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class VerticalViewSlider extends FrameLayout
{
    private View firstView;
    private View secondView;
    private int animationDuration = 240;
    private int animationDelay = 120;
    /**
     * Stays 0 until the setter or the first size change fills it in.
     */
    private float animationTranslationY;
    private float animationScaleX = 1.0f;
    private float animationScaleY = 0.9f;
    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;
    private int displayedIndex = 0;
    private ViewPropertyAnimator exitAnimator;
    private ViewPropertyAnimator enterAnimator;
    private boolean animating = false;

    public VerticalViewSlider(Context context)
    {
        this(context, null);
    }

    public VerticalViewSlider(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerticalViewSlider(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The layout must supply at least two children; the second starts invisible so only the
        // first shows before any slide.
        this.firstView = getChildAt(0);
        this.secondView = getChildAt(1);
        this.secondView.setVisibility(View.INVISIBLE);
    }

    public void showNext()
    {
        // A positive distance sends the old view up and brings the new one up from below;
        // showPrevious passes the negated value to reverse this.
        animateSlide(animationTranslationY);
    }

    public void showPrevious()
    {
        animateSlide(-animationTranslationY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only values below 1 are replaced, so a distance set through the setter before layout
        // survives; a height of 600 px gives 200, and integer division makes 601 give 200 too.
        if (animationTranslationY < 1)
        {
            animationTranslationY = (h / 3);
        }
    }

    public View getNextView()
    {
        if (displayedIndex == 0)
            return secondView;
        else
            return firstView;
    }

    public View getCurrentView()
    {
        if (displayedIndex == 0)
            return firstView;
        else
            return secondView;
    }

    // ------------------------------------------------------
    // region setters
    // ------------------------------------------------------
    public void setAnimationDuration(int animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public void setAnimationDelay(int animationDelay)
    {
        this.animationDelay = animationDelay;
    }

    public void setAnimationScaleX(float animationScaleX)
    {
        this.animationScaleX = animationScaleX;
    }

    public void setAnimationScaleY(float animationScaleY)
    {
        this.animationScaleY = animationScaleY;
    }

    public void setEnterInterpolator(Interpolator interpolator)
    {
        this.enterInterpolator = interpolator;
    }

    public void setExitInterpolator(Interpolator interpolator)
    {
        this.exitInterpolator = interpolator;
    }

    public void setAnimationTranslationY(float animationTranslationY)
    {
        this.animationTranslationY = animationTranslationY;
    }
    // endregion

    private void animateSlide(final float translation)
    {
        // Both animators are cancelled before resetViews, so any state the cancelled animations
        // leave behind is overwritten by the reset.
        if (exitAnimator!=null)
            exitAnimator.cancel();

        if (enterAnimator!=null)
            enterAnimator.cancel();

        resetViews();

        final View exitView;
        final View enterView;

        // The index flips before animating, so getCurrentView already returns the entering view
        // while the slide runs.
        if (displayedIndex == 0)
        {
            exitView = firstView;
            enterView = secondView;
            displayedIndex = 1;
        }
        else
        {
            exitView = secondView;
            enterView = firstView;
            displayedIndex = 0;
        }

        // animate() hands back the view's own animator, reused across slides, so the zero start
        // delay below clears the delay this view got when it last entered.
        exitAnimator = exitView.animate();

        if (exitInterpolator!=null)
            exitAnimator.setInterpolator(exitInterpolator);

        exitAnimator.setDuration(animationDuration)
            .setStartDelay(0)
            .translationY(-translation)
            .scaleX(animationScaleX)
            .scaleY(animationScaleY)
            .alpha(0)
            .setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Hiding the exited view leaves only the entering one visible until the next slide
                // resets both.
                exitView.setVisibility(View.INVISIBLE);
            }
        }).start();

        // The entering view starts transparent and scaled down, on the side opposite the exit; for
        // showNext with a distance of 200 it starts at +200 and, with the defaults, reaches 0
        // after a 120 ms delay plus 240 ms.
        enterView.setTranslationY(translation);
        enterView.setAlpha(0f);
        enterView.setScaleX(animationScaleX);
        enterView.setScaleY(animationScaleY);

        enterAnimator = enterView.animate();

        if (enterInterpolator!=null)
            enterAnimator.setInterpolator(enterInterpolator);

        // setListener(null) drops the hiding listener this view's animator kept from its last
        // exit, which would otherwise make the entering view invisible when it finishes.
        enterAnimator.setDuration(animationDuration)
                .setStartDelay(animationDelay)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationY(0f)
                .alpha(1f)
                .setListener(null)
                .start();
    }

    /**
     * Restores both children to visible, opaque, unscaled and untranslated.
     */
    private void resetViews()
    {
        firstView.setVisibility(View.VISIBLE);
        firstView.setTranslationY(0);
        firstView.setAlpha(1);
        firstView.setScaleX(1);
        firstView.setScaleY(1);
        secondView.setVisibility(View.VISIBLE);
        secondView.setTranslationY(0);
        secondView.setAlpha(1);
        secondView.setScaleX(1);
        secondView.setScaleY(1);
    }

}
