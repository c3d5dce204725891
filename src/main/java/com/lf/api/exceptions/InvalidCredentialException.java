/*
 * Checked exception for access token problems; MSG_TOKEN and MSG_INVALIDTOKEN are ready detail
 * texts for a token that is not set and one that is invalid.
 */
package com.lf.api.exceptions;

public class InvalidCredentialException extends Exception {

	public static final String MSG_TOKEN = "The Access token is not set. please set the it through login"
			+ "(Accesstoken) or calling the login() to get another token";
	
	public static final String MSG_INVALIDTOKEN = "The Access token is invalid";
	
	public InvalidCredentialException() {
		super();
	}

	public InvalidCredentialException(String detailMessage) {
		super(detailMessage);
	}

}
