package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

/**
 * A board with only the user for the leaderboard's test data setting: CurrentUserLeaderboardSource as a LeaderboardDataSource.
 */
public class DummyNoFriendsDataSource extends CurrentUserLeaderboardSource implements LeaderboardDataSource {

    public DummyNoFriendsDataSource(LeaderboardPageType pageType, String userId) {
        super(pageType, userId);
    }

    @Override
    public void setCallback(RepositoryListener callback) {
        // The cast picks LeaderboardSource.setListener, not the default that calls back here.
        super.setListener((LeaderboardSource.LeaderboardListener) callback);
    }
}
