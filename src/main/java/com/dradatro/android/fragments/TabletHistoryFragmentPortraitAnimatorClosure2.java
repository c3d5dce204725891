package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the panel layout listener once the show animation has finished.
 */
class TabletHistoryFragmentPortraitAnimatorClosure2 extends AnimatorListenerAdapter {
    final TabletHistoryFragment.PortraitAnimator animator;

    TabletHistoryFragmentPortraitAnimatorClosure2(TabletHistoryFragment.PortraitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.outerFragment.panelLayoutListener.onPanelsShown();
    }
}
