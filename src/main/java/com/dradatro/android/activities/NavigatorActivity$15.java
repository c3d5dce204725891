/*
 * Handles the result of a Facebook re-login started from NavigatorActivity. On failure it signs
 * the user out and sends them to the login screen; on success it refreshes the user through the
 * activity's networkListener.
 */
package com.dradatro.android.activities;

import android.content.Intent;

import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

class NavigatorActivity$15
        implements FacebookLoginListener
{
    final NavigatorActivity activity;

    NavigatorActivity$15(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoginFailed(boolean isCanceled, Exception exception)
    {
        // Logout runs before the login screen starts. The extra tells BoltLoginActivity that the
        // cause was an invalid Facebook session. A cancelled login takes this same path, because
        // isCanceled is never checked.
        UserHelper.logout(this.activity);
        Intent intent = new Intent(this.activity, BoltLoginActivity.class);
        intent.putExtra("logoutInvalidFacebookSession", true);
        this.activity.startActivity(intent);
        // The activity finishes right after starting the login screen, and the remote control
        // state then changes to PHONE_ATTENTION.
        this.activity.finish();
        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
    }

    @Override
    public void onLoginSucceeded(String token, long expiration)
    {
        Log.d("dradatro", "MainActivity:showFacebookReloginDialog() - success() - updateUser");
        UserHelper.loginAndSync(this.activity, this.activity.networkListener);
    }
}
