/*
 * Animator update listener that writes each animated value into the detail container's layout
 * width, so a running width animation resizes that panel on every frame.
 */
package com.dradatro.android.fragments;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class TabletHistoryLandscapeCloseWidthListener implements ValueAnimator.AnimatorUpdateListener {
    final TabletHistoryFragment.LandscapeAnimator animator;

    TabletHistoryLandscapeCloseWidthListener(TabletHistoryFragment.LandscapeAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        ViewGroup.LayoutParams params = this.animator.outerFragment.detailContainer.getLayoutParams();
        params.width = value;
        // The params are set again because changing the width field alone does not make the view
        // lay itself out anew.
        this.animator.outerFragment.detailContainer.setLayoutParams(params);
    }
}
