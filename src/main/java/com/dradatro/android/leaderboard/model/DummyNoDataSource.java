package com.dradatro.android.leaderboard.model;

/**
 * An empty board for the leaderboard's test data setting: EmptyLeaderboardSource as a LeaderboardDataSource.
 */
public class DummyNoDataSource extends EmptyLeaderboardSource implements LeaderboardDataSource {

    @Override
    public void setCallback(RepositoryListener callback) {
        // The cast picks LeaderboardSource.setListener, not the default that calls back here.
        super.setListener((LeaderboardSource.LeaderboardListener) callback);
    }
}
