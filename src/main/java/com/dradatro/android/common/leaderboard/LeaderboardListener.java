package com.dradatro.android.common.leaderboard;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;

import java.util.List;

/**
 * A leaderboard page of LeaderboardActivity; told when the scope (world or friends) changes so
 * that it loads again.
 */
public interface LeaderboardListener {

    void onFilterChanged();

    /**
     * Ranks rankStart to rankEnd arrived (entries may be null); currentUser is the user's own
     * entry when known. Called on the UI thread.
     */
    void onLeaderboardLoaded(int rankStart, int rankEnd, List<LeaderboardStatisticsData> entries, LeaderboardStatisticsData currentUser);

    /** The leaderboard could not be loaded. Called on the UI thread. */
    void onLeaderboardError();
}
