/*
 * Runnable that calls the portrait animator's animate with the show flag fixed at construction, so
 * it can be posted for later.
 */
package com.dradatro.android.fragments;

class TabletHistoryPortraitAnimateRunnable implements Runnable {
    final boolean show;
    final TabletHistoryFragment.PortraitAnimator animator;

    TabletHistoryPortraitAnimateRunnable(TabletHistoryFragment.PortraitAnimator animator, boolean show) {
        this.animator = animator;
        this.show = show;
    }

    @Override
    public void run() {
        this.animator.animate(this.show);
    }
}
