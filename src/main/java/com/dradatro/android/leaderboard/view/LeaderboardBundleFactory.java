/*
 * Packs the leaderboard screen's arguments into a Bundle under fixed string keys, which the code
 * reading them must use unchanged.
 */
package com.dradatro.android.leaderboard.view;

import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.network.base.ClientConfig;

import java.util.ArrayList;

public class LeaderboardBundleFactory {

    public static Bundle create(long userId, String userAvatar, ArrayList<LeaderboardPageType> pageTypes, int currentPage, Intent friendsIntent, Intent loginIntent, Refreshable settingsController, LeaderboardCommunicationSetup communicationSetup, ClientConfig httpHeaderValues) {
        Bundle bundle = new Bundle();
        // The numeric id is stored as text, which matches the String user ids that the presenter
        // and adapter hold.
        bundle.putString("userId", String.valueOf(userId));
        bundle.putString("userAvatarUrl", userAvatar);
        bundle.putParcelableArrayList("pages", pageTypes);
        bundle.putInt("currentPage", currentPage);
        // The intent keys are left out when null, so a reader finds the key absent rather than
        // holding a null value.
        if (friendsIntent != null) {
            bundle.putParcelable("friendsIntent", friendsIntent);
        }
        if (loginIntent != null) {
            bundle.putParcelable("loginIntent", loginIntent);
        }
        // Both the settings controller and the header values are stored as Serializable values,
        // not Parcelable ones.
        bundle.putSerializable("settingsController", settingsController);
        // The key is spelled exactly this way, and a reader must look it up with the same string.
        bundle.putParcelable("communcationSetup", communicationSetup);
        bundle.putSerializable("httpHeaderValues", httpHeaderValues);
        return bundle;
    }
}
