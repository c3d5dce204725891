/*
 * Registers a new user with the web service and finishes setting up the local account. A register
 * request must be set before register; an avatar path and a listener are optional. On success the
 * user id, uidt, login type, email and access token are stored, then finishRegistration starts an
 * avatar upload and a user data fetch, and the listener's onSuccess2 follows the fetch. On failure
 * the listener gets onError2 and, while the activity is still running, a dialog chosen by the
 * error code appears on the UI thread.
 */
package com.dradatro.android.common.ui.helpers;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.requests.WebserviceRequests;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.listener.ResponseListener;

import java.io.File;

public class RegistrationController
{
	final UserSettings2 userManager = UserSettings2.getInstance();

	private Activity activity;
	private RegistrationListener listener;
	private RegisterUserRequest registerRequest;
	private String avatarPath;

	public RegistrationController(Activity activity)
	{
		this.activity = activity;
	}

	public void setRegisterRequest(RegisterUserRequest registerRequest)
	{
		this.registerRequest = registerRequest;
	}

	public void setAvatarPath(String avatarPath)
	{
		this.avatarPath = avatarPath;
	}

	public void setListener(RegistrationListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Throws IllegalArgumentException when no request was set; the email is read from the field
	 * only when the response arrives, so a request set in between would supply it.
	 */
	public void register()
	{
		if (registerRequest == null)
		{
			throw new IllegalArgumentException("registerUserRequest must not be null!");
		}
		Webservice.registerUser(WebserviceRequests.registerUser(registerRequest), new ResponseListener()
		{
			@Override
			public void onSuccess(int id, Object data)
			{
				if (data instanceof RegisterUserResponse)
				{
					RegisterUserResponse registerUserResponse = (RegisterUserResponse) data;

					// userId is stored first because uploadAvatar, reached through
					// finishRegistration, reads it for its request.
					userManager.userId.set(Long.valueOf(registerUserResponse.getUserId().longValue()));
					userManager.uidt.set(registerUserResponse.getUidt());
					String accessToken = registerUserResponse.getAccessToken();

					// Get the facebook access token
					String fbAccessToken = SharingManager.getInstance(activity).getToken();

					if (fbAccessToken != null && !fbAccessToken.equalsIgnoreCase(""))
					{
						// Valid facebook access token: the user registered via facebook
						userManager.loginType.set(2);
					}
					else
					{
						// No facebook login, but logged in via access token
						userManager.loginType.set(1);
					}

					userManager.email.set(registerRequest.getEmail());

					DeviceAccountHandler.getInstance(activity).addDeviceAccount(accessToken);
					Webservice.setAccessToken(accessToken);

					finishRegistration();
				}
			}

			@Override
			public void onError(final int errorCode, Exception e, String requestData)
			{
				// The listener is told on the callback's own thread, before and regardless of any
				// dialog.
				if (listener != null)
				{
					listener.onError2(errorCode);
				}

				// Dialogs are skipped when the activity is null or finishing; any code besides 460
				// and -500 gets the generic server error message.
				if (activity != null && !activity.isFinishing())
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							switch (errorCode)
							{
								// User already exists
								case 460:
								{
									DialogHelper.showDialog(activity, DialogHelper.createDialog(activity, AppResources.Strings.error_registration_failed_title, AppResources.Strings.user_already_exists, AppResources.Strings.ok));
									break;
								}
								// Network error
								case -500:
								{
									DialogHelper.showDialog(activity, DialogHelper.createDialog(activity, AppResources.Strings.error_registration_failed_title, AppResources.Strings.network_error, AppResources.Strings.ok));
									break;
								}
								default:
								{
									DialogHelper.showDialog(activity, DialogHelper.createDialog(activity, AppResources.Strings.error_registration_failed_title, AppResources.Strings.network_error_server, AppResources.Strings.ok));
									break;
								}
							}
						}
					});
				}
			}
		});
	}


	private void finishRegistration()
	{
		if (avatarPath != null)
		{
			File avatarFile = new File(avatarPath);

			if (avatarFile.exists())
			{
				// The local file path is stored at once so the avatar can show before the upload
				// returns; a successful upload replaces it with the server URL.
				userManager.avatarUrl.set("file:///"+avatarPath);

				uploadAvatar(avatarFile);
			}
		}

		UserHelper userHelper = new UserHelper();
		// The fetch starts without waiting for the avatar upload, so onSuccess2 can arrive before
		// the server avatar URL is stored.
		userHelper.fetchUserData(activity, new UserHelper.SyncCallback()
		{
			@Override
			public void onResult(boolean success)
			{
				// Registration itself has succeeded, so the listener is told so even when the
				// user data fetch fails.
				if (listener != null)
				{
					listener.onSuccess2();
				}
			}
		});
	}

	private void uploadAvatar(File avatar)
	{
		Webservice.uploadAvatar(userManager.userId.get(), WebserviceRequests.uploadAvatar(avatar), new ResponseListener()
		{
			@Override
			public void onSuccess(int id, Object data)
			{
				// Only a non-null server URL replaces the stored path and the device account's
				// avatar_url; on any error the local file path stays.
				if (data != null && data instanceof UploadAvatarResponse)
				{
					UploadAvatarResponse uploadAvatarResponse = (UploadAvatarResponse) data;

					if (uploadAvatarResponse.getAvatarUrl() != null)
					{
						userManager.avatarUrl.set(uploadAvatarResponse.getAvatarUrl());
						DeviceAccountHandler.getInstance(activity).updateAccountData("avatar_url", uploadAvatarResponse.getAvatarUrl());
					}
				}
			}

			@Override
			public void onError(int id, Exception e, String requestData)
			{

			}
		});
	}

	public interface RegistrationListener
	{
		public void onError2(int errorCode);

		public void onSuccess2();
	}
}
