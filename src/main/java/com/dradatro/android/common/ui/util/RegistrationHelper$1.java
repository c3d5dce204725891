package com.dradatro.android.common.ui.util;

import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class RegistrationHelper$1 implements NetworkListener {

	final RegistrationHelper outer;

	RegistrationHelper$1(RegistrationHelper outer) {
		this.outer = outer;
	}
	
	@Override
	public void onSuccess(final int resultCode, final Object response) {
		if (response instanceof RegisterUserResponse) {
			final RegisterUserResponse registerUserResponse = (RegisterUserResponse) response;
			// The user id is stored before login, since the avatar upload after login needs it.
			outer.user.id.set((long) registerUserResponse.getUserId().intValue());

			String fbToken = FacebookApp.getAccessToken();
			// A non-empty Facebook token switches to Facebook login; otherwise the email and
			// password from the request are used.
			final boolean hasFacebookToken = fbToken != null && fbToken.equalsIgnoreCase("") == false;
			if (hasFacebookToken) {
				Webservice.login(null, WebserviceDataWrapper.getFacebookLoginHelper(fbToken), outer.loginListener);
			} else {
				Webservice.login(WebserviceDataWrapper.getLoginHelper(outer.request.getEmail(), outer.request.getPassword()), null, outer.loginListener);
			}
		}
	}

	@Override
	public void onError(final int resultCod, final Exception ex, final String message) {		
		// The listener is optional, so it is only notified when one was set.
		if (outer.listener != null) {
			outer.listener.onRegistrationFailed();
		}
		// The error dialog is posted to the UI thread since this callback may run elsewhere.
		outer.activity.runOnUiThread(new RegistrationHelper$1$1(this, resultCod));
	}
}
