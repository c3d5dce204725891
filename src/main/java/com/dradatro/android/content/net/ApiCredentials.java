/*
 * Serializable holder for the values an API client needs to authenticate; it is built only through
 * the static factory because the constructor is private, and every field stays public and mutable
 * afterwards.
 */
package com.dradatro.android.content.net;

import java.io.Serializable;

public class ApiCredentials implements Serializable {
	public String appKey;
	public String appVersion;
	public String secret;
	public String accessToken;
	public String userId;

	private ApiCredentials() {
	}

	public static ApiCredentials create(final String appKey, final String appVersion, final String secret, final String accessToken, final String userId) {
		ApiCredentials credentials = new ApiCredentials();
		credentials.appKey = appKey;
		credentials.appVersion = appVersion;
		credentials.accessToken = accessToken;
		credentials.secret = secret;
		credentials.userId = userId;
		return credentials;
	}
}
