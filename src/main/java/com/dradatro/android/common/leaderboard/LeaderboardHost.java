/*
 * Lets leaderboard page fragments ask their activity for ranks and register as listeners for scope
 * changes.
 */
package com.dradatro.android.common.leaderboard;

/**
 * The activity that loads leaderboard pages for its fragments (LeaderboardActivity).
 */
public interface LeaderboardHost {

    String getTabTitle(int tabNumber);

    /**
     * fragmentHashCode identifies the asking fragment; LeaderboardPageFragment passes its own
     * hashCode.
     */
    void loadLeaderboard(int fragmentHashCode, int period, LeaderboardListener leaderboardListener, int rankStart, int rankEnd);

    void loadLeaderboardPage(int fragmentHashCode, int period, LeaderboardListener leaderboardListener);

    void addListener(LeaderboardListener listener);

    void removeListener(LeaderboardListener listener);

    void setRefreshing(int leaderboardPeriod, boolean refreshing);
}
