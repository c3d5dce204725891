package com.dradatro.android.leaderboard.model;

/**
 * A failing load for the leaderboard's test data setting: ErrorLeaderboardSource as a LeaderboardDataSource.
 */
public class DummyNetworkErrorDataSource extends ErrorLeaderboardSource implements LeaderboardDataSource {

    @Override
    public void setCallback(RepositoryListener callback) {
        // The cast picks LeaderboardSource.setListener, not the default that calls back here.
        super.setListener((LeaderboardSource.LeaderboardListener) callback);
    }
}
