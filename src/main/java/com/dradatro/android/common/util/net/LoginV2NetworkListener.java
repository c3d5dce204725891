package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Final listener to finish the given login process and broadcast any arising errors to the given activity.
 * 
 */
public abstract class LoginV2NetworkListener implements NetworkListener {

	public LoginV2NetworkListener() {
	}

	/**
	 * This method handles the success message from the server, it calls the subClasses specific onLoginSuccess(..) method and broadcasts the data.
	 */
	@Override
	public void onSuccess(int statusCode, Object data) {
		if (data instanceof LoginV2Response) {
			LoginV2Response response = (LoginV2Response) data;

			// determine if the user is already registered - this is needed to handle the onLoginSuccess method
			boolean registered = response.getMe().getRegistered() != null && response.getMe().getRegistered();
			
			//set the Webservice Access Token
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(response.getAccessToken());
			Webservice.setAccessToken(response.getAccessToken());
			
			// the implemented method will handle the response and take the registered bool to determine if the user has to be set up or not...
			onLoginSuccess(response, registered);
		}
	}


	/**
	 * This method handles the error message from the server, it calls the subClasses specific onLoginError(..) method (to broadcast to activity).
	 */
	@Override
	public void onError(int errorCode, Exception e, String errorMsg) {
		// defines the title and the message ids for the AlertDialog...
		int title, message;
		// Left as an empty response unless the code is 403 with a message, in which case the
		// message is parsed as JSON.
		LoginV2Response error = new LoginV2Response();

		//parsing the errorMsg to a proper response object
		if (errorMsg != null && errorCode == 403) {
			Gson gson = new Gson();
			// Malformed JSON keeps the empty response; an empty string makes Gson return null.
			try {
				error = gson.fromJson(errorMsg, LoginV2Response.class);
			} catch (JsonParseException ex) {
				// keep the empty response
			}
		}
		
		// setting the specific error code and message ids (for the AlertDialogs)
		switch (errorCode) {
		// -500 and 401 share one message.
		case -500:
		case 401:
			title = R.string.p;
			message = R.string.aa;
			break;
		case 402:
			title = R.string.p;
			message = R.string.R;
			break;
		case 403:
			title = R.string.p;
			message = R.string.an;
			break;
		default:
			title = R.string.p;
			message = R.string.ab;
			break;
		}

		onLoginError(title, message, errorCode, error);
	}

	/**
	 * Override this method to handle different cases in onSuccess(..)
	 */
	public abstract void onLoginSuccess(LoginV2Response response, boolean registered);

	/**
	 * Override this method to handle different cases in onError(..)
	 * 
	 * @param title
	 *            The title reference id (to get the string from the string resources)
	 * @param message
	 *            The message reference id (to get the string from the string resources)
	 */
	public abstract void onLoginError(int title, int message, int errorCode, LoginV2Response error);
}
