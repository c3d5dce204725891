/*
 * Packs what the friends feature needs into a FriendsConfiguration: user id and access token,
 * server endpoint, app key, version and secret, and licence state. It then wraps that as a
 * Parcelable under "friendsConfig" in a Bundle. Every value is read when the method is called, so
 * a bundle reflects the login state at the moment it was created.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.os.Bundle;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.user.UserSettings2;

public class FriendsConfigBuilder {
    public static Bundle createFriendsBundle(Context context) {
        // Default arguments: no user to highlight, source "friends" and no sync when shown.
        return createFriendsBundle(context, null, "friends", false);
    }

    public static Bundle createFriendsBundle(Context context, String userIdToHighlight, String source, boolean syncFriendsWhenShown) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("friendsConfig", buildFriendsConfiguration(context, userIdToHighlight, source, syncFriendsWhenShown));
        return arguments;
    }

    public static final String getAppVersionName(Context context) {
        try {
            // Drops everything from the first "@", so "1.2.3@abc" becomes "1.2.3". Any failure,
            // including a missing package or a null version name, is rethrown unchecked, so
            // buildFriendsConfiguration fails as well.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
            if (versionName.contains("@")) {
                return versionName.substring(0, versionName.indexOf("@"));
            }
            return versionName;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static FriendsConfiguration buildFriendsConfiguration(Context context, String userIdToHighlight, String source, boolean syncFriendsWhenShown) {
        FriendsConfiguration friendsConfiguration = new FriendsConfiguration();
        ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();
        friendsConfiguration.userId = String.valueOf(UserSettings2.getInstance().userId.get());
        friendsConfiguration.accessToken = UserSettings2.getInstance().getAccessToken(context);
        friendsConfiguration.endPoint = ServerEnvironment.getHubsUrl();
        friendsConfiguration.appKey = context.getPackageName();
        friendsConfiguration.appVersion = getAppVersionName(context);
        friendsConfiguration.appSecret = ApplicationStatus.getInstance().getAppSecret();
        friendsConfiguration.isPro = config.isPro();
        friendsConfiguration.isValidLicence = config.isValidLicense();
        friendsConfiguration.isDebug = false;
        friendsConfiguration.syncPageSize = 100;
        friendsConfiguration.userIdToHighlight = userIdToHighlight;
        friendsConfiguration.source = source;
        friendsConfiguration.syncFriendsWhenShown = syncFriendsWhenShown;
        return friendsConfiguration;
    }
}
