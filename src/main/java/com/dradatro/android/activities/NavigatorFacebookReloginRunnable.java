/*
 * Builds and shows the Facebook login dialog for an expired session, using the relogin message and
 * expired-login title from resources. The dialog's outcome is reported to the activity's shared
 * facebookLoginListener field.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

class NavigatorFacebookReloginRunnable implements Runnable {
	final NavigatorActivity activity;

	NavigatorFacebookReloginRunnable(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		User userSettings = DradatroViewModel.getInstance()
				.getSettingsViewModel().getUserSettings();
		String message = activity.getString(R.string.facebook_relogin_message);
		// The listener comes from the activity's field rather than a new instance, so it must be
		// set before this runs or the dialog receives null.
		FacebookLoginListener listener = this.activity.facebookLoginListener;
		userSettings.isUserLoggedIn();
		// Only the dialog reports success or failure; this method does not check or change the
		// login state itself.
		Dialogs.showFacebookLoginDialog(activity, message,
				R.string.facebook_login_expired, listener);
	}
}
