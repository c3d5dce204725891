package com.dradatro.android.common.ui.activities;

import android.support.v4.view.ViewPager;

import com.dradatro.android.common.leaderboard.LeaderboardPageFragment;

/**
 * Loads the page the user moved to (the activity answers only for the page shown) and refreshes
 * the menu.
 */
class LeaderboardPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final LeaderboardActivity activity;

    LeaderboardPageChangeListener(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        LeaderboardPageFragment page = activity.pagerAdapter.getPage(position);
        if (page != null) {
            page.load();
        }
        activity.supportInvalidateOptionsMenu();
    }
}
