/*
 * Gives the groups module the signed-in user's token, id and avatar, the server URL, the app
 * version, and intents for the login and sign-up screens. Most values are read on each call from
 * UserSettings2, ApplicationStatus and ServerEnvironment. One lazily created instance keeps the
 * context from its first getInstance call and uses it for the package name and the intents.
 */
package com.dradatro.android.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FriendsConfigBuilder;

public class GroupsUserAdapter implements GroupsConfig {

    private static GroupsUserAdapter instance;
    private Context context;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static GroupsUserAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GroupsUserAdapter(context);
        }
        return instance;
    }

    private GroupsUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getAccessToken() {
        return UserSettings2.getInstance().getAccessToken(this.context);
    }

    @Override
    public String getUserId() {
        return String.valueOf(UserSettings2.getInstance().userId.get());
    }

    @Override
    public String getUserName() {
        UserSettings2 settings = UserSettings2.getInstance();
        // Returns the stored avatar URL whenever it is set.
        String userName = settings.avatarUrl.get();
        if (TextUtils.isEmpty(userName)) {
            // fall back to the bundled default avatar for the user's gender
            boolean isMale = settings.gender.get().equals("M".toLowerCase());
            // The result is an android.resource URI built from the package name and the drawable's
            // resource id.
            userName = "android.resource://" + context.getPackageName() + "/" + (isMale ? R.drawable.img_user_male : R.drawable.img_user_female);
        }
        return userName;
    }

    @Override
    public boolean isLoggedIn() {
        final ProjectConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
        return configuration.isPro() && !configuration.isValidLicense();
    }

    @Override
    public String getBaseUrl() {
        return ServerEnvironment.getHubsUrl();
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String getAppVersion() {
        Context appContext = DradatroBaseApplication.getInstance().getApplicationContext();
        try {
            // Returns the versionName from the package info, or an empty string if the package
            // lookup fails.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public Intent getLoginIntent() {
        Intent intent = new Intent(context, NavigatorActivity.class);
        // Opens NavigatorActivity with current_item set to 101. CLEAR_TOP removes any activities
        // above an existing NavigatorActivity in the task.
        intent.putExtra("current_item", 101);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public Intent getSignUpIntent() {
        Intent intent = new Intent(context, FriendOverviewActivity.class);
        // Opens the friends overview with the bundle that FriendsConfigBuilder builds from the
        // stored context.
        intent.putExtras(FriendsConfigBuilder.createFriendsBundle(this.context));
        return intent;
    }

    @Override
    public boolean isDebug() {
        // Always false.
        boolean isDebug = false;

        return isDebug;
    }
}
