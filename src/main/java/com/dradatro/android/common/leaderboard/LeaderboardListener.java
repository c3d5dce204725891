package com.dradatro.android.common.leaderboard;

/**
 * A leaderboard page of LeaderboardActivity; told when the scope (world or friends) changes so
 * that it loads again.
 */
public interface LeaderboardListener {

    void onFilterChanged();
}
