package com.dradatro.android.leaderboard;

import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.user.UserSettings2;

/**
 * The leaderboard's settings controller: the board is shown (isRefreshing) while the user takes
 * part in the leaderboard, as stored in the user settings; the value is read at each call.
 */
public class LeaderboardConfig implements Refreshable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing to reload: isRefreshing reads the stored setting itself.
     */
    @Override
    public void refresh() {
    }

    @Override
    public boolean isRefreshing() {
        Boolean visible = UserSettings2.getInstance().isLeaderboardCoreVisible.get();
        return visible == null || visible;
    }
}
