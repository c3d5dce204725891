package com.dradatro.android.common.ui.helpers;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.File;

/**
 * Registers a new user and uploads the avatar afterwards.
 * 
 */
public class RegistrationManager {

	/**
	 * Reference to the current activity.
	 */
	private Activity activity;

	/**
	 * Reference to the user settings.
	 */
	final UserSettings2 userSettings = UserSettings2.getInstance();

	/**
	 * The avatar path that was assigned in the registration
	 */
	private String avatarPath;

	private RegisterUserRequest registerUserRequest;

	/**
	 * Listener to fire events.
	 */
	private RegistrationListener listener;

	/**
	 * Construct a new RegistrationManager.
	 */
	public RegistrationManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Set up the registration request.
	 */
	public void setRegisterRequest(RegisterUserRequest registerRequest) {
		registerUserRequest = registerRequest;
	}

	/**
	 * Save the current avatar path.
	 */
	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	/**
	 * Sets the current registration listener.
	 */
	public void setListener(RegistrationListener listener) {
		this.listener = listener;
	}

	/**
	 * Register the user
	 */
	public void register() {
		// Must be set through setRegisterRequest before this is called.
		if (registerUserRequest == null) {
			throw new IllegalArgumentException(
					"registerUserRequest must not be null!");
		}

		Webservice.registerUser(ServerRequestFactory
				.registerUser(registerUserRequest), new WebserviceCallback() {

			@Override
			public void onSuccess(int responseCode,
					Object serverResponseObject) {

				// Any other response type is ignored, and the listener is then never called.
				if (serverResponseObject instanceof RegisterUserResponse) {
					RegisterUserResponse response = (RegisterUserResponse) serverResponseObject;
					userSettings.userId.set(response.getUserId().longValue());
					userSettings.uidt.set(response.getUidt());

					String accessToken = response.getAccessToken();

					// a sharing token means the user signed up through a
					// sharing login
					SharingManager manager = SharingManager.getInstance(activity);

					String token = manager.getToken();
					// A non-empty sharing token marks a sharing sign-up (login type 2). Otherwise
					// it is type 1.
					boolean isUserSharingLoginType = token != null && !token.equalsIgnoreCase("");
					if (isUserSharingLoginType) { // login type 2 for a sharing
													// login, 1 otherwise
						userSettings.loginType.set(2);
					} else {
						userSettings.loginType.set(1);
					}

					// The email comes from the request, because the response's email is not read.
					userSettings.email.set(registerUserRequest.getEmail());

					// add the account to Android's account manager
					DeviceAccountHandler.getInstance(activity).addDeviceAccount(
							accessToken);
					// set the access token
					Webservice.setAccessToken(accessToken);

					// Runs only after the user id and the access token are stored, since the
					// avatar upload and the data fetch use them.
					syncAfterRegistration();
				}
			}

			@Override
			public void onError(final int errorCode, Exception e,
					String response) {
				// Called before any null check, so a listener must be set before register() is
				// called.
				listener.onRegistrationError(errorCode);
				// Dialogs are shown only while the activity is still alive and are posted to the
				// UI thread.
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (errorCode) {
							// 460 means the user already exists.
							case 460:
								DialogUtil.showDialog(
										activity,
										DialogUtil.createDialog(
												activity,
												AppResources.StringRes2.error_registration_failed_title,
												AppResources.StringRes2.user_already_exists,
												AppResources.StringRes2.ok));
								break;
							// -500 is shown as a network error.
							case -500:
								DialogUtil.showDialog(
										activity,
										DialogUtil.createDialog(
												activity,
												AppResources.StringRes2.error_registration_failed_title,
												AppResources.StringRes2.network_error,
												AppResources.StringRes2.ok));
								break;
							// Any other code is shown as a server error.
							default:
								DialogUtil.showDialog(
										activity,
										DialogUtil
												.createDialog(activity,
														AppResources.StringRes2.error_registration_failed_title,
														AppResources.StringRes2.network_error_server,
														AppResources.StringRes2.ok));
								break;
							}
						}
					});
				}
			}
		});

	}

	/**
	 * Sync the user after registration.
	 */
	private void syncAfterRegistration() {
		// Set the avatar path locally and upload the avatar.
		if (avatarPath != null) {
			File avatarFile = new File(avatarPath);
			if (avatarFile.exists()) {
				// The local file URL is shown until the upload returns the remote URL.
				userSettings.avatarUrl.set("file:///" + avatarPath);
				uploadAvatar(avatarFile);
			}
		}

		// Sync the user data.
		new UserHelper().fetchUserData(activity, new UserHelper.SyncCallback() {

			@Override
			public void onResult(boolean success) {
				// Registration itself has succeeded, so the listener is told so even when the
				// user data fetch fails.
				if (listener != null) {
					listener.onRegistrationSuccess();
				}
			}
		});
	}

	/**
	 * Upload the user's avatar.
	 */
	private void uploadAvatar(File avatarFile) {
		Webservice.uploadAvatar(userSettings.userId.get(), ServerRequestFactory
				.uploadAvatar(avatarFile),
				new WebserviceCallback() {

					@Override
					public void onSuccess(int responseCode,
							Object serverResponseObject) {
						if (serverResponseObject != null
								&& serverResponseObject instanceof UploadAvatarResponse) {
							UploadAvatarResponse respone = (UploadAvatarResponse) serverResponseObject;
							// Both the settings and the device account get the server avatar URL.
							// A null URL keeps the local file URL.
							if (respone.getAvatarUrl() != null) {
								userSettings.avatarUrl.set(respone
										.getAvatarUrl());
								DeviceAccountHandler.getInstance(activity)
										.updateAccountData("avatar_url",
												respone.getAvatarUrl());
							}
						}
					}

					@Override
					public void onError(int errorCode, Exception e,
							String response) {
					}
				});
	}

	/**
	 * Interface for registration callbacks.
	 * 
	 */
	public interface RegistrationListener {

		/**
		 * Callback if registration was successfull
		 */
		public void onRegistrationSuccess();

		/**
		 * Callback if registration has failed
		 */
		public void onRegistrationError(int errorCode);
	}
}
