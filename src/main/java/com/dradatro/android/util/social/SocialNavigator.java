/*
 * Turns React lifecycle callbacks into app actions. Resume shows the relogin dialog on the UI
 * thread, a context change restarts the update through ReactSocialHelper, and pause opens the
 * friend overview. Destroy syncs user and tags, and a focus change opens the profile screen. No
 * state is kept between callbacks.
 */
package com.dradatro.android.util.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.content.react.ReactLifecycleListener;
import com.dradatro.android.fragments.bolt.UserProfileFragment;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.util.FriendsConfigBuilder;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.UserTagsProvider;

public class SocialNavigator implements ReactLifecycleListener {

    @Override
    public void onResume(@NonNull Activity activity) {
        SessionUtils.showReloginDialogOnUiThread(activity);
    }

    @Override
    public void onContextChanged(Context context) {
        ReactSocialHelper.initWithDefaults(context);
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        Intent i = new Intent(activity, FriendOverviewActivity.class);
        // The extras are the friends bundle built for this activity, so the overview starts with
        // that configuration.
        i.putExtras(FriendsConfigBuilder.createFriendsBundle(activity));
        activity.startActivity(i);
    }

    @Override
    public void onDestroy() {
        UserTagsProvider.syncUserAndTags();
    }

    @Override
    public void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {
        Bundle args = new Bundle();
        // hasFocus is forwarded as the changeAvatar argument: gaining focus opens the profile with
        // true, losing it with false.
        args.putBoolean("changeAvatar", hasFocus);
        activity.startActivity(DradatroEmptyFragmentActivity.createIntent(activity, UserProfileFragment.class, args));
    }

}
