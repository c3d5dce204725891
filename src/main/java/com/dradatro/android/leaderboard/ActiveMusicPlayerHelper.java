package com.dradatro.android.leaderboard;

import com.dradatro.android.leaderboard.model.LeaderboardIntroState;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LeaderboardBundleBuilder;

/**
 * Intro state is kept in the user's isLeaderboardCoreVisible setting, so it follows whichever user
 * UserSettings2 holds.
 */
public class ActiveMusicPlayerHelper implements LeaderboardIntroState {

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
}
