/*
 * Animator listener that calls onPanelsHidden on the fragment's panel layout listener when its
 * animation ends; Android also calls onAnimationEnd after a cancel.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabletHistoryPortraitHideEndListener extends AnimatorListenerAdapter {
    final TabletHistoryFragment.PortraitAnimator animator;

    TabletHistoryPortraitHideEndListener(TabletHistoryFragment.PortraitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.outerFragment.panelLayoutListener.onPanelsHidden();
    }
}
