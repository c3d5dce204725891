/*
 * Stores, loads and clears a Twitter access token and user name in private shared preferences.
 * saveSession writes all three values, and getAccessToken rebuilds a token only when both of its
 * parts exist. resetAccessToken removes all three. The single editor created in the constructor is
 * reused by every write.
 */
package com.dradatro.android.common.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterSession {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public TwitterSession(Context context) {
		preferences = context.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public final void saveSession(AccessToken accessToken, String username) {
		editor.putString("auth_key", accessToken.getToken());
		editor.putString("auth_secret_key", accessToken.getTokenSecret());
		editor.putString("user_name", username);
		editor.commit();
	}

	public final AccessToken getAccessToken() {
		String token = preferences.getString("auth_key", null);
		String tokenSecret = preferences.getString("auth_secret_key", null);

		// A half-stored token yields null rather than a partial token.
		if (token != null && tokenSecret != null) {
			return new AccessToken(token, tokenSecret);
		}

		return null;
	}

	public final String getUsername() {
		return preferences.getString("user_name", null);
	}

	/**
	 * Forgets the stored session.
	 */
	public final void resetAccessToken() {
		editor.remove("auth_key").remove("auth_secret_key").remove("user_name");
		editor.commit();
	}
}
