package com.dradatro.android.equipment.util.session;

/**
 * The equipment web service and the signed-in user's credentials and profile data the equipment search needs.
 */
public interface UserSession {

    /**
     * The base URL of the equipment web service.
     */
    String getCommunicationConfig();

    boolean isDebug();

    String getAccessToken();

    String getGender();
}
