/*
 * Settings the groups code reads from the host app: credentials and login state, server address
 * and flags, app version, and login and sign-up intents.
 */
package com.dradatro.android.groups.config;

import android.content.Intent;

public interface GroupsConfig {

    String getAccessToken();

    String getUserId();

    String getUserName();

    boolean isLoggedIn();

    String getBaseUrl();

    boolean isSecure();

    boolean isDebug();

    String getAppVersion();

    Intent getLoginIntent();

    Intent getSignUpIntent();
}
