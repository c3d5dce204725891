package com.dradatro.android.interfaces;

/**
 * Receives the outcome of a Facebook login attempt; one of the two methods is called per attempt.
 */
public interface FacebookLoginListener {

   /**
    * Called when login was successful.
    *
    * @param accessToken the AccessToken retrieved during login procedure
    * @param tokenExpiration the token expiration date
    */
   void onLoginSucceeded(String accessToken, long tokenExpiration);


   /**
    * Called when login failed or is canceled by user.
    *
    * @param isCanceledByUser true, if the login was canceled by the user
    * @param e the exception that caused the login failure
    */
   void onLoginFailed(boolean isCanceledByUser, Exception e);
}
