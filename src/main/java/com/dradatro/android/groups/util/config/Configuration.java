package com.dradatro.android.groups.util.config;

/**
 * The signed-in user as the groups requests need it: the user id and the access token.
 */
public class Configuration {

    private final String userId;
    private final String authToken;

    public Configuration(String userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The access token sent with each groups request.
     */
    public String getAuthToken() {
        return authToken;
    }
}
