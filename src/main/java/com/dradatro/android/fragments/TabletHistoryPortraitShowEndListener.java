/*
 * An animator listener kept by the portrait animator that reaches through it to the outer
 * fragment's panelLayoutListener when a show animation stops.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the panel layout listener once the show animation has finished.
 */
class TabletHistoryPortraitShowEndListener extends AnimatorListenerAdapter {
    final TabletHistoryFragment.PortraitAnimator animator;

    TabletHistoryPortraitShowEndListener(TabletHistoryFragment.PortraitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so a cancelled show still reports
        // onPanelsShown.
        this.animator.outerFragment.panelLayoutListener.onPanelsShown();
    }
}
