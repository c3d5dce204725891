/*
 * Callbacks that the Facebook integration reports to its host, plus a converter that maps a JSON
 * string onto a requested type.
 */
package com.dradatro.android.interfaces;

public interface FacebookAppInterface {
   public void onLoginSuceeded(String accessToken, long tokenExpiration);

   public void enableAutoSharing();

   public void reportFacebookAppRequestPermissionExceiption(Exception exception);

   <T> T toJson(String json, Class<T> type);
}
