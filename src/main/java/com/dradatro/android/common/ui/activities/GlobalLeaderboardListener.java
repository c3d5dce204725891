package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;

import com.dradatro.android.common.leaderboard.LeaderboardListener;
import com.dradatro.android.common.leaderboard.LeaderboardPageFragment;

import java.util.List;

/**
 * World scope: passes the top ranks on, with the user's own entry only when the user is not
 * among them (the page then shows it below the list).
 */
class GlobalLeaderboardListener implements LeaderboardListener {
    final LeaderboardActivity activity;
    final LeaderboardListener listener;

    GlobalLeaderboardListener(LeaderboardActivity activity, LeaderboardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFilterChanged() {
        listener.onFilterChanged();
    }

    @Override
    public void onLeaderboardLoaded(int rankStart, int rankEnd, List<LeaderboardStatisticsData> entries, LeaderboardStatisticsData currentUser) {
        LeaderboardStatisticsData user = currentUser != null && LeaderboardPageFragment.contains(entries, currentUser) ? null : currentUser;
        listener.onLeaderboardLoaded(rankStart, rankEnd, entries, user);
    }

    @Override
    public void onLeaderboardError() {
        listener.onLeaderboardError();
    }
}
