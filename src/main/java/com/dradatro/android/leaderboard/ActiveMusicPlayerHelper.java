package com.dradatro.android.leaderboard;

import com.dradatro.android.leaderboard.model.LeaderboardIntroState;
import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LeaderboardBundleBuilder;

/**
 * Intro state is kept in the user's isLeaderboardCoreVisible setting, so it follows whichever user
 * UserSettings2 holds. It is also the leaderboard's settings controller: the board shows while the
 * setting is on, and its join button (refresh) does what markIntroSeen does.
 */
public class ActiveMusicPlayerHelper implements LeaderboardIntroState, Refreshable {

    @Override
    public boolean isIntroSeen() {
        return UserSettings2.getInstance().isLeaderboardCoreVisible.get().booleanValue();
    }

    @Override
    public void markIntroSeen() {
        // The seen flag is set before privacy is updated; both happen on every call, even when
        // already seen.
        UserSettings2.getInstance().isLeaderboardCoreVisible.set(true);
        LeaderboardBundleBuilder.updatePrivacySettings(true);
    }

    @Override
    public void refresh() {
        markIntroSeen();
    }

    @Override
    public boolean isRefreshing() {
        return isIntroSeen();
    }
}
