/*
 * Handles the result of a Facebook re-login for the navigator activity. Success keeps the session
 * and starts the user's initial sync with the current user settings. Failure logs the user out and
 * hands off to the login screen with a flag that marks the invalid Facebook session, closes the
 * navigator, and sets the remote control state.
 */
package com.dradatro.android.activities;

import android.content.Intent;

import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

class NavigatorFacebookLoginListener implements FacebookLoginListener {
	final NavigatorActivity activity;

	NavigatorFacebookLoginListener(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSucceeded(String token,
			long expiresIn) {
		Log.d("dradatro",
				"MainActivity:showFacebookReloginDialog() - success() - updateUser");
		// On success the user stays signed in and the initial sync of the user's history starts.
		UserHelper.startInitialSync(activity, DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings());
	}

	@Override
	public void onLoginFailed(boolean showFallbackToLogin, Exception e) {
		// The local logout runs before the login screen starts, so that screen opens with no
		// signed-in user; finish() then removes the navigator from the back stack.
		UserHelper.logout(activity);
		Intent intent = new Intent(activity, BoltLoginActivity.class);
		intent.putExtra("logoutInvalidFacebookSession", true);
		activity.startActivity(intent);
		activity.finish();
		// The remote control state is set to PHONE_ATTENTION after the activity is finished, so it
		// is updated even though this screen is gone.
		DradatroViewModel.getInstance().getRemoteControlViewModel()
				.setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
	}

}
