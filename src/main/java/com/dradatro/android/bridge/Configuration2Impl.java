/*
 * Gives a groups module the current user's access token, id, avatar, unit system, license state
 * and server address, and builds the intents it uses to open other screens, by reading app-wide
 * singletons. One instance is created lazily by getInstance and keeps the Context from the first
 * call. Later calls return that same object and ignore their argument, so the first caller's
 * Context is the one used for the access token and for both intents.
 */
package com.dradatro.android.bridge;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.ServerUrls;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.groups.util.config.Configuration2;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FriendsConfigBuilder;

public class Configuration2Impl implements Configuration2
{

    /**
     * Shared by every caller; stays null until the first getInstance call and is never replaced
     * after that.
     */
    private static Configuration2Impl instance = null;
    private Context context = null;

    private Configuration2Impl(Context context)
    {
        this.context = context;
    }

    public static Configuration2Impl getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new Configuration2Impl(context);
        }
        return instance;
    }

    @Override
    public String getAccessToken()
    {
        return UserSettings2.getInstance().getAccessToken(context);
    }

    @Override
    public String getUserId()
    {
        return String.valueOf(UserSettings2.getInstance().userId.get());
    }

    @Override
    public String getAvatarUrl()
    {
        return UserSettings2.getInstance().avatarUrl.get();
    }

    @Override
    public boolean isProWithoutValidLicense()
    {
        // Gives true only for a Pro build whose license is not valid; a non-Pro build gives false
        // whatever its license state.
        final ProjectConfiguration c = ApplicationStatus.getInstance().getProjectConfiguration();

        return c.isPro() && !c.isValidLicense();
    }

    @Override
    public String getHubsUrl()
    {
        return ServerUrls.getHubsUrl();
    }

    @Override
    public boolean isTablet()
    {
        return false;
    }

    @Override
    public boolean isUnitSystemMetric()
    {
        return UserSettings2.getInstance().isUnitSystemMetric();
    }

    @Override
    public String getPendingToken()
    {
        // Reads the same access token as getAccessToken, but through the application Context
        // instead of the stored one.
        return UserSettings2.getInstance().getAccessToken(DradatroBaseApplication.getInstance().getApplicationContext());
    }

    @Override
    public Intent getNavigatorIntent()
    {
        Intent intent = new Intent(context, NavigatorActivity.class);
        intent.putExtra("current_item", 101);
        // CLEAR_TOP brings an existing NavigatorActivity in the task to the front and closes the
        // activities above it, instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    public Intent getFriendsIntent()
    {
        Intent intent = new Intent(context, FriendOverviewActivity.class);
        // The friends screen reads its settings from the bundle that FriendsConfigBuilder builds
        // for the stored Context.
        intent.putExtras(FriendsConfigBuilder.createFriendsBundle(context));

        return intent;
    }

}
