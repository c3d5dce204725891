package com.dradatro.android.leaderboard;

import com.dradatro.android.leaderboard.model.LeaderboardIntroState;
import com.dradatro.android.user.UserManager;
import com.dradatro.android.util.LeaderboardBundleBuilder;

/**
 * Intro state is kept in the user's isLeaderboardCoreVisible setting, so it follows whichever user
 * UserManager holds.
 */
public class ActiveMusicPlayerHelper implements LeaderboardIntroState {

    @Override
    public boolean isIntroSeen() {
        return UserManager.getInstance().isLeaderboardCoreVisible.get().booleanValue();
    }

    @Override
    public void markIntroSeen() {
        // The seen flag is set before privacy is updated; both happen on every call, even when
        // already seen.
        UserManager.getInstance().isLeaderboardCoreVisible.set(true);
        LeaderboardBundleBuilder.updatePrivacySettings(true);
    }
}
