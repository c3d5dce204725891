/*
 * Packs the leaderboard screen's launch data into a Bundle under fixed string keys, and any code
 * reading the Bundle must use those same keys. It is a single static call with no shared state.
 */
package com.dradatro.android.leaderboard.view;

import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.leaderboard.model.LeaderboardIntroState;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.network.base.ServerConfig;

import java.util.ArrayList;

public class LeaderboardArguments {

    public static Bundle createArguments(long userId, String userAvatarUrl, ArrayList<LeaderboardPageType> pages, int initPage, Intent friendsIntent, Intent loginIntent, LeaderboardIntroState settingsController, LeaderboardCommunicationSetup communicationSetup, ServerConfig config) {
        Bundle arguments = new Bundle();
        // The user id is stored as a decimal string rather than a long, so it is read back with
        // getString and parsed. For example, 42 becomes "42".
        arguments.putString("userId", String.valueOf(userId));
        arguments.putString("userAvatarUrl", userAvatarUrl);
        arguments.putParcelableArrayList("pages", pages);
        arguments.putInt("currentPage", initPage);
        // When an intent is null its key is left out entirely, so a later getParcelable lookup
        // returns null.
        if (friendsIntent != null) {
            arguments.putParcelable("friendsIntent", friendsIntent);
        }
        if (loginIntent != null) {
            arguments.putParcelable("loginIntent", loginIntent);
        }
        // These two objects go in as Serializable and the setup goes in as Parcelable, so each
        // must be read back with the matching getter.
        arguments.putSerializable("settingsController", settingsController);
        arguments.putParcelable("communcationSetup", communicationSetup);
        arguments.putSerializable("httpHeaderValues", config);
        return arguments;
    }
}
