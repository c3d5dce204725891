package com.dradatro.android.equipment.util.session;

/**
 * The signed-in user's web service credentials and profile data the equipment search needs.
 */
public interface UserSession {

    String getAppKey();

    String getAppSecret();

    String getAccessToken();

    String getGender();
}
