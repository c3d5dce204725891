/*
 * Stores each user's last known rank per page key in the app's private SharedPreferences, with the
 * time it was saved. Both are read back as a Pair whose members are null when absent.
 */
package com.dradatro.android.leaderboard.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

/**
 * Caches user's rank in {@link Context#getSharedPreferences(String, int)}
 */
public class PreferencesRankCache implements LeaderboardRankCache {

    private SharedPreferences prefs;

    public PreferencesRankCache(Context c) {
        prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void saveRank(String userId, LeaderboardPageType pageType, int rank) {
        // Page types without a key are not cached at all.
        if (TextUtils.isEmpty(pageType.getKey())) {
            return;
        }
        String pageKey = pageType.getKey();
        long lastUpdated = System.currentTimeMillis();

        SharedPreferences.Editor editor = prefs.edit();
        // The timestamp is written even when the rank is removed, so a later read returns a time
        // with a null rank.
        editor.putLong(updatedKey(userId, pageKey), lastUpdated);

        String rankKey = rankKey(userId, pageKey);
        // A rank below 1, such as 0, deletes any stored rank rather than saving it.
        if (rank < 1) {
            editor.remove(rankKey);
        } else {
            editor.putInt(rankKey, rank);
        }

        // apply writes to disk asynchronously, while later reads through these preferences see the
        // change at once.
        editor.apply();
    }

    @Override
    public Pair<Long, Integer> getCachedRank(String userId, String pageKey) {
        String lastUpdatedKey = updatedKey(userId, pageKey);
        Long lastUpdated = prefs.contains(lastUpdatedKey) ? prefs.getLong(lastUpdatedKey, 0) : null;

        String rankKey = rankKey(userId, pageKey);
        Integer rank = prefs.contains(rankKey) ? prefs.getInt(rankKey, 0) : null;

        return new Pair<Long, Integer>(lastUpdated, rank);
    }

    /**
     * For page key steps_week and user 42 this gives leaderboard.steps_week.rank.42.
     */
    private String rankKey(String userId, String pageKey) {
        return "leaderboard." + pageKey + ".rank." + userId;
    }

    private String updatedKey(String userId, String pageKey) {
        return "leaderboard." + pageKey + ".last_updated." + userId;
    }
}
