package com.dradatro.android.common.docomo;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the partner's OAuth sign-in service, which this build cannot reach: the sign-in
 * page is a local blank page, and every token or profile request answers "service unavailable"
 * (503), so a connection is never made. The parsing of callbacks and of JSON answers is real.
 */
public final class DocomoAuthHelper {

    /**
     * The request token of an OAuth 2 flow, which has none.
     */
    public static final String EMPTY_TOKEN = "";

    private static final int SERVICE_UNAVAILABLE = 503;

    private DocomoAuthHelper() {
    }

    /**
     * What an address the sign-in page moves to means: status 0 an ordinary page, 1 the callback
     * with an authorization code, 2 the callback of a cancelled or refused sign-in.
     */
    public static final class DocomoCallbackResult {
        public final int status;
        public final String authorizationCode;

        DocomoCallbackResult(int status, String authorizationCode) {
            this.status = status;
            this.authorizationCode = authorizationCode;
        }
    }

    /**
     * HTTP status and body of a request to the partner service.
     */
    public static final class DocomoResponse {
        private final int statusCode;
        private final String body;

        public DocomoResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Builds sign-in addresses.
     */
    public static final class Service {
        public String getAuthorizationUrl(String requestToken) {
            return "about:blank";
        }
    }

    public static Service buildService() {
        return new Service();
    }

    public static DocomoCallbackResult parseCallback(String url) {
        if (url == null || !url.startsWith(DocomoOAuthApi.CALLBACK_URL)) {
            return new DocomoCallbackResult(0, null);
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        if (code != null && code.length() > 0 && uri.getQueryParameter("error") == null) {
            return new DocomoCallbackResult(1, code);
        }
        return new DocomoCallbackResult(2, null);
    }

    public static DocomoResponse requestAccessToken(String authorizationCode) {
        return new DocomoResponse(SERVICE_UNAVAILABLE, null);
    }

    public static DocomoResponse fetchUserProfile(String accessToken) {
        return new DocomoResponse(SERVICE_UNAVAILABLE, null);
    }

    public static String getAccessToken(String body) {
        return field(body, "access_token");
    }

    public static String getRefreshToken(String body) {
        return field(body, "refresh_token");
    }

    public static String getUserAccountId(String body) {
        return field(body, "account_id");
    }

    public static String getUserMailAddress(String body) {
        return field(body, "mail_address");
    }

    public static String getBusinessErrorCode(String body) {
        return field(body, "error_code");
    }

    private static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.has(name) ? object.getString(name) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
