/*
 * Runnable that calls the landscape animator's animate with the show flag fixed at construction,
 * so the call can be posted and run later.
 */
package com.dradatro.android.fragments;

class TabletHistoryLandscapeAnimateRunnable implements Runnable {
    final boolean show;
    final TabletHistoryFragment.LandscapeAnimator animator;

    TabletHistoryLandscapeAnimateRunnable(TabletHistoryFragment.LandscapeAnimator animator, boolean show) {
        this.animator = animator;
        this.show = show;
    }

    @Override
    public void run() {
        this.animator.animate(this.show);
    }
}
