package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

/**
 * Generated entries around the user for the leaderboard's test data setting: GeneratedLeaderboardSource as a LeaderboardDataSource.
 */
public class DummyDataSource extends GeneratedLeaderboardSource implements LeaderboardDataSource {

    public DummyDataSource(LeaderboardPageType pageType, String userId, String avatarUrl, int userPosition) {
        super(pageType, userId, avatarUrl, userPosition);
    }

    @Override
    public void setCallback(RepositoryListener callback) {
        // The cast picks LeaderboardSource.setListener, not the default that calls back here.
        super.setListener((LeaderboardSource.LeaderboardListener) callback);
    }
}
