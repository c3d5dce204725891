package com.dradatro.android.leaderboard.model;

import android.util.Pair;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

/**
 * Stores the user's last known rank per leaderboard page.
 */
public interface LeaderboardRankCache {

    /**
     * Saves user's rank loaded from a server
     *
     * @param userId        id of the current user
     * @param pageType      {@link LeaderboardPageType}
     * @param rank          rank of the user
     */
    void saveRank(String userId, LeaderboardPageType pageType, int rank);

    /**
     * Get currently cached date when user position on a leaderboard was loaded from a server(if at all)
     * and rank of the user(if at all).
     * The result is a {@link Pair} of Long and Integer where first - unix time of when the rank was updated; second - user's rank
     *
     * @param userId    id of the current user
     * @param pageKey   {@link LeaderboardPageType#getKey()}
     */
    Pair<Long, Integer> getCachedRank(String userId, String pageKey);
}
