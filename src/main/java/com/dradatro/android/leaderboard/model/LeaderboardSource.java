/*
 * Contract for leaderboard backends. A caller sets a listener and page type, then calls loadPage
 * and gets back either entries with the current user's entry and the total count, or a failure
 * code.
 */
package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.List;

public interface LeaderboardSource {

    interface LeaderboardListener {
        void onSuccess(int offset, int limit, List<LeaderboardEntry> entries, LeaderboardEntry currentUserEntry, int totalUsers);

        void onFailure(int code);
    }

    /**
     * Load leaderboard entries from a given offset to a given limit
     */
    void loadPage(int offset, int limit);

    void setPageType(LeaderboardPageType pageType);

    void setListener(LeaderboardListener listener);
}
