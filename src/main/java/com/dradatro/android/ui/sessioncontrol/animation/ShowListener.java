/*
 * Counterpart of HideListener: set on a show animation, it makes the view visible as the animation
 * begins, so every frame of it is seen.
 */
package com.dradatro.android.ui.sessioncontrol.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Makes the view visible when its show animation starts. */
public class ShowListener extends AnimatorListenerAdapter
{
    private final View view;

    public ShowListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
