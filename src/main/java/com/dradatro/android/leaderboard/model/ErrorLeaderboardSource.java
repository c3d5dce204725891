/*
 * Fails every loadPage synchronously by passing a fixed code to the listener's onFailure; page
 * type is ignored.
 */
package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

public class ErrorLeaderboardSource implements LeaderboardSource {

    private LeaderboardListener listener;

    @Override
    public void loadPage(int offset, int limit) {
        // setListener must come first.
        listener.onFailure(2);
    }

    @Override
    public void setPageType(LeaderboardPageType pageType) {

    }

    @Override
    public void setListener(LeaderboardListener listener) {
        this.listener = listener;
    }
}
