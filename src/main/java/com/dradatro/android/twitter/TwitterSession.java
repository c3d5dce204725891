/*
 * Keeps the Twitter access token, its secret and the user name in a private SharedPreferences
 * file, so a login outlasts the process. saveAccessToken and clear write these values, and the
 * getters read them back.
 */
package com.dradatro.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Object to manage session and save session to sharedPreferences 
 *
 */

public class TwitterSession {
	private SharedPreferences sharedPref;
	/**
	 * One editor is made in the constructor and reused by every write; each write ends in commit,
	 * which stores the changes synchronously.
	 */
	private SharedPreferences.Editor editor;
	
	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}
	
	public  final void saveAccessToken(AccessToken accessToken, String userName) {
		String token = accessToken.getToken();
		String secret = accessToken.getTokenSecret();

		editor.putString("auth_key", token);
		editor.putString("auth_secret_key", secret);
		editor.putString("user_name", userName);
		editor.commit();
	}
	
	public  final void clear(){
		editor.putString("auth_key", null);
		editor.putString("auth_secret_key", null);
		editor.putString("user_name", null);
		editor.commit();
	}
	
	public final String getUserName() {
		return sharedPref.getString("user_name", "");
	}
	
	/**
	 * Returns null unless both the token and the secret are stored, so after clear writes nulls,
	 * callers see no session.
	 */
	public final  AccessToken getAccessToken(){
		String token  = sharedPref.getString("auth_key", null);
		String secret = sharedPref.getString("auth_secret_key", null);
		
		if (token != null && secret != null)
			return new AccessToken(token, secret);
		else
			return null;
	}

}
