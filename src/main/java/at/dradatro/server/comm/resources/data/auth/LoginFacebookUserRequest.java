/*
 * A mutable holder with a getter and setter for each of its three fields. Nothing is checked or
 * defaulted, so a field that is never set stays null.
 */
package at.dradatro.server.comm.resources.data.auth;

import java.util.List;

/**
 * Logs in with a Facebook access token.
 */
public class LoginFacebookUserRequest {
	private String accessToken;
	private String tokenType;
	/**
	 * The setter stores the caller's list itself, not a copy, so later changes to that list show
	 * in the request.
	 */
	private List<String> additionalAttributes;


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public String getTokenType() {
		return tokenType;
	}


	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}


	public List<String> getAdditionalAttributes() {
		return additionalAttributes;
	}


	public void setAdditionalAttributes(List<String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}
}
