package com.dradatro.android.ui.sessioncontrol.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the view (keeping its place in the layout) once its hide animation has ended. */
public class HideListener extends AnimatorListenerAdapter
{
    private final View view;

    public HideListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        view.setVisibility(View.INVISIBLE);
    }
}
