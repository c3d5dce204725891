package com.dradatro.android.groups.util.config;

import android.content.Intent;

/**
 * What the groups screens ask of the app: the user, licence state, server URL, units and the
 * screens to go to.
 */
public interface Configuration2 {

    String getAccessToken();

    String getUserId();

    String getAvatarUrl();

    boolean isProWithoutValidLicense();

    String getHubsUrl();

    boolean isTablet();

    boolean isUnitSystemMetric();

    String getPendingToken();

    Intent getNavigatorIntent();

    Intent getFriendsIntent();
}
