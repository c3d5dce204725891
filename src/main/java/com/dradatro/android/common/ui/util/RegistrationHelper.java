/*
 * Registers a user through the webservice, then takes the new account through login, an optional
 * avatar upload and a profile fetch, and reports the result to a RegistrationListener. Callers set
 * the request, and optionally an avatar path and a listener, before calling register. Each nested
 * listener reads those fields back through the helper and starts the next request. After
 * registration succeeds, login uses the Facebook token if there is one, otherwise the request's
 * email and password. Success is reported once the profile fetch completes.
 */
package com.dradatro.android.common.ui.util;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.dradatro.android.common.util.net.LoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.common.ui.R;
import com.dradatro.android.common.ui.layout.Dialogs;
import java.io.File;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.dradatro.android.common.util.net.MeResponseListener;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

public class RegistrationHelper {
	Activity activity;
	RegisterUserRequest request;
	String avatarPath;
	RegistrationListener listener;
	
	/**
	 * Shared settings object that the callbacks below fill with the new user's id, credentials and
	 * avatar URL.
	 */
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

	final LoginNetworkListener loginListener = new RegistrationLoginListener(this);
	
	public RegistrationHelper(final Activity activity) {
		this.activity = activity;
	}
	
	public final void setRequest(final RegisterUserRequest request) {
		this.request = request;
	}
	
	public final void setAvatarPath(final String avatarPath) {
		this.avatarPath = avatarPath;
	}
	
	public final void setListener(final RegistrationListener listener) {
		this.listener = listener;
	}

	/**
	 * Throws IllegalArgumentException when setRequest was not called; avatarPath and listener are
	 * read only later, inside the callbacks.
	 */
	public final void register() {
		if(request == null) {
			throw new IllegalArgumentException("registerUserRequest must not be null!");
		}
		
		Webservice.register(WebserviceDataWrapper.getRegisterUserHelper(request), new RegisterResponseListener(this));
	}
	
	
	public interface RegistrationListener {
		public void onRegistrationSucceeded();
		public void onRegistrationFailed();
	}

	static class RegisterResponseListener implements NetworkListener {

		final RegistrationHelper helper;

		RegisterResponseListener(RegistrationHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onSuccess(final int resultCode, final Object response) {
			// A response of any other type ends the flow silently: no login starts and the
			// listener is not told.
			if (response instanceof RegisterUserResponse) {
				final RegisterUserResponse registerUserResponse = (RegisterUserResponse) response;
				helper.user.id.set((long) registerUserResponse.getUserId().intValue());

				String fbToken = FacebookApp.getAccessToken();
				// A null or empty token counts as absent, and then the request's own email and
				// password are used.
				final boolean hasFacebookToken = fbToken != null && fbToken.equalsIgnoreCase("") == false;
				if (hasFacebookToken) {
					Webservice.login(null, WebserviceDataWrapper.getFacebookLoginHelper(fbToken), helper.loginListener);
				} else {
					Webservice.login(WebserviceDataWrapper.getLoginHelper(helper.request.getEmail(), helper.request.getPassword()), null, helper.loginListener);
				}
			}
		}

		@Override
		public void onError(final int resultCode, final Exception ex, final String message) {		
			// The listener is optional, so it is only notified when one was set.
			if (helper.listener != null) {
				helper.listener.onRegistrationFailed();
			}
			// The dialog is built through runOnUiThread so it is shown on the activity's UI
			// thread, whatever thread delivered the error.
			helper.activity.runOnUiThread(new RegistrationErrorDialogRunnable(this, resultCode));
		}
	}

	static class RegistrationErrorDialogRunnable implements Runnable {

		final RegisterResponseListener responseListener;
		final int resultCode;

		RegistrationErrorDialogRunnable(RegisterResponseListener responseListener, int resultCode) {
			this.responseListener = responseListener;
			this.resultCode = resultCode;
		}

		@Override
		public void run() {
			// Result codes -500 and 460 each get their own message; every other code falls back to
			// the generic registration error text.
			switch (resultCode) {
				case -500:
					Dialogs.showDialog(responseListener.helper.activity, Dialogs.createDialogFromResources(responseListener.helper.activity, R.string.error, R.string.registration_error_minus_500, R.string.ok));
					break;

				case 460:
					Dialogs.showDialog(responseListener.helper.activity, Dialogs.createDialogFromResources(responseListener.helper.activity, R.string.error, R.string.registration_error_460, R.string.ok));
					break;

				default:
					Dialogs.showDialog(responseListener.helper.activity, Dialogs.createDialogFromResources(responseListener.helper.activity, R.string.error, R.string.registration_error, R.string.ok));
					break;
			}
		}

	}

	static class RegistrationLoginListener extends LoginNetworkListener {

		final RegistrationHelper helper;

		RegistrationLoginListener(RegistrationHelper helper) {
			this.helper = helper;
		}

		@Override
		protected final void handleLoginSuccess() {
			helper.user.email.set(helper.request.getEmail());
			helper.user.password.set(helper.request.getPassword());

			// A null path, or a file that does not exist, skips the avatar step; the profile is
			// still fetched.
			if(helper.avatarPath != null) {
				final File avatarImage = new File(helper.avatarPath);

				if(avatarImage.exists()) {
					helper.user.avatarUrl.set("file:///" + helper.avatarPath);

					// drop the cached copies of the previous avatar
					final File f = ImageLoader.getInstance().getDiscCache().get(helper.user.avatarUrl.get());
					if (f.exists())
						f.delete();
					MemoryCacheUtil.removeFromCache(helper.user.avatarUrl.get(), ImageLoader.getInstance().getMemoryCache());

	            	Webservice.uploadAvatar(helper.user.id.get(), WebserviceDataWrapper.getUploadAvatarHelper(avatarImage), new AvatarUploadListener(helper));
				}
			}

			// The profile fetch starts without waiting for the avatar upload, so success can be
			// reported before the server's avatar URL arrives.
			Webservice.getMe(WebserviceDataWrapper.getMeHelper(0L), new ProfileUpdatedListener(helper));
		}

		@Override
		protected final void handleLoginError(int errorCode, int resultCode) {
			helper.listener.onRegistrationFailed();
			showErrorDialog(helper.activity, errorCode, resultCode, R.string.ok);
		}
	}

	static class ProfileUpdatedListener extends MeResponseListener {

		final RegistrationHelper helper;

		ProfileUpdatedListener(RegistrationHelper helper) {
			this.helper = helper;
		}

		/**
		 * Success is reported only after the superclass has handled the fetched profile, and only
		 * when a listener was set.
		 */
		@Override
		protected final void onUserUpdated() {
			super.onUserUpdated();

			if (helper.listener != null)
				helper.listener.onRegistrationSucceeded();
		}
	}

	static class AvatarUploadListener implements NetworkListener {

		final RegistrationHelper helper;

		AvatarUploadListener(RegistrationHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onSuccess(final int resultCode, final Object data) {
			// The server's avatar URL replaces the local file URL only when it is non-null; an
			// upload error below also leaves the local URL in place.
			if (data != null && data instanceof UploadAvatarResponse) {
				if (((UploadAvatarResponse)data).getAvatarUrl() != null)
					helper.user.avatarUrl.set(((UploadAvatarResponse)data).getAvatarUrl());
			}
		}

		@Override
		public void onError(final int resultCode, final Exception e, final String data) {}
	}
}
