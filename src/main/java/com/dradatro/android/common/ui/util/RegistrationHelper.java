package com.dradatro.android.common.ui.util;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.dradatro.android.common.util.net.LoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;

/**
 * Registers a user, then logs in, optionally uploads the avatar and fetches the profile before
 * reporting success.
 */
public class RegistrationHelper {
	Activity activity;
	RegisterUserRequest request;
	String avatarPath;
	RegistrationListener listener;
	
	/**
	 * The user settings are read once at construction and are the ones every callback updates.
	 */
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

	final LoginNetworkListener loginListener = new RegistrationHelper$2(this);
	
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

	public final void register() {
		// A request must be set before register; email and password from it are reused for login.
		if(request == null) {
			throw new IllegalArgumentException("registerUserRequest must not be null!");
		}
		
		Webservice.register(WebserviceDataWrapper.getRegisterUserHelper(request), new RegistrationHelper$1(this));
	}
	
	
	public interface RegistrationListener {
		public void onRegistrationSucceeded();
		public void onRegistrationFailed();
	}
}
