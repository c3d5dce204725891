package com.dradatro.android.common.util.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Final listener to finish the given login process and broadcast any arising errors to the given activity.
 * 
 */
public class LoginNetworkListener implements NetworkListener {
	private final User user;

	public LoginNetworkListener() {
		user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
	}

	/**
	 * This method handles the success message from the server, it calls the subClasses specific handleLoginSuccess(..) method and broadcasts the data.
	 */
	@Override
	public final void onSuccess(int statusCode, Object data) {
		if (data instanceof LoginUserResponse) {
			LoginUserResponse response = (LoginUserResponse) data;

			//broadcast the received data (from the login action) to the system
			long oldUserId = user.id.get();
			long newUserId = response.getUserId();
			user.id.set(newUserId);
			// login type 1: dradatro login
			Integer loginType = 1;

			//got a facebook login
			if (FacebookApp.getAccessToken() != null && !FacebookApp.getAccessToken().equals("")) {
				//save token
				user.fbAccessToken.set(FacebookApp.getAccessToken());
				//save expire time
				user.fbAccessTokenExpirationTime.set(FacebookApp.getAccessTokenExpirationTime());
				// login type 2: facebook login
				loginType = 2;
			}
			user.loginType.set(loginType);

			// The event is fired only when the id actually changes, after the new id has been
			// stored.
			if (oldUserId != newUserId) {
				EventManager.getInstance().fire(new UserChangedEvent(newUserId));
			}

			// mark the user settings as clean
			user.setClean();

			// activity specific login success code goes into the extended LoginNetworkListener classes
			handleLoginSuccess();
		}
	}

	/**
	 * This method handles the error message from the server, it calls the subClasses specific handleLoginError(..) method (to broadcast to activity).
	 */
	@Override
	public final void onError(int errorCode, Exception e, String errorMsg) {
		// defines the title and the message ids for the AlertDialog...
		int title, message;

		// Only -500 and 402 get their own message; every other code shares the default.
		switch (errorCode) {
		case -500:
			title = R.string.p;
			message = R.string.aa;
			break;
		case 402:
			title = R.string.p;
			message = R.string.R;
			break;
		default:
			title = R.string.p;
			message = R.string.ab;
			break;
		}

		handleLoginError(title, message);
	}

	/**
	 * Override this method to handle different cases in onSuccess(..)
	 */
	protected void handleLoginSuccess() {
		Log.info(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onPostSuccess");
	}

	/**
	 * Override this method to handle different cases in onError(..)
	 * 
	 * @param title
	 *            The title reference id (to get the string from the string resources)
	 * @param message
	 *            The message reference id (to get the string from the string resources)
	 */
	protected void handleLoginError(int title, int message) {
		Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onPostError");
	}

	/**
	 * Creates a new dialog, taking the params for title, message and button text.
	 * 
	 * @param activity
	 *            the activity which this information will be sent to
	 * @param titleId
	 *            the title resource id (which is used to retrieve the real string from the string resource)
	 * @param messageId
	 *            the message resource id (which is used to retrieve the real string from the string resource)
	 * @param buttonId
	 *            the button resource id (which is used to retrieve the real string from the string resource)
	 */
	protected final void showErrorDialog(final Activity activity, final int titleId, final int messageId, final int buttonId) {
		// Skipped for a null or finishing activity, so no dialog is attached to a window that is
		// closing.
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setPositiveButton(buttonId, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setTitle(titleId).setMessage(messageId);
					builder.create().show();
				}
			});
		}
	}
}
