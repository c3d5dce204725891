/*
 * Answers every loadPage synchronously with an empty list, no current user and a total of 0,
 * echoing the requested range.
 */
package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.ArrayList;
import java.util.List;

public class EmptyLeaderboardSource implements LeaderboardSource {

    private LeaderboardListener listener;

    @Override
    public void loadPage(int from, int to) {
        List<LeaderboardEntry> entries = new ArrayList<>();
        listener.onSuccess(from, to, entries, null, 0);
    }

    @Override
    public void setPageType(LeaderboardPageType pageType) {

    }

    @Override
    public void setListener(LeaderboardListener listener) {
        this.listener = listener;
    }
}
