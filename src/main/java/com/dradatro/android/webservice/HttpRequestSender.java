package com.dradatro.android.webservice;

import android.content.Context;
import android.util.DisplayMetrics;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.webservice.constants.ApiEndpoints;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sends ServerRequests through the Webservice request queue: the request bean goes out as JSON to
 * the endpoint below the base URL the app was initialised with, and the answer is parsed by the
 * request and handed to the listener (errors keep the status, cause and raw body).
 */
public class HttpRequestSender {
    private static final String TAG = "HttpRequestSender";

    /**
     * Sets up the Webservice for this app.
     *
     * @param baseUrl          the server's base URL, from the app's configuration
     * @param deviceToken      the device id sent with every request
     * @param clientId         the client id the auth token is built with (setAppSecret can set it later)
     * @param carrierInfo      carrier name, MCC and MNC, or null
     * @param osVersion        the firmware reported to the server
     * @param deviceModel      the device name reported to the server
     * @param deviceVendor     the device vendor reported to the server
     * @param appVersion       the app version; the Webservice reads it from the package itself
     * @param webserviceHelper the configuration's helper, already initialised by the caller
     * @param locale           the app locale; the headers carry the device's current locale
     */
    public static void init(Context context, String baseUrl, String deviceToken, String clientId, String[] carrierInfo,
                            String osVersion, String deviceModel, String deviceVendor, String appVersion,
                            Object webserviceHelper, Object locale) {
        String screenPixels = "";
        if (context != null && context.getResources() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenPixels = metrics.widthPixels + "x" + metrics.heightPixels;
        }
        Webservice.initialize(context, baseUrl, clientId, deviceVendor, deviceModel, osVersion, carrierInfo, screenPixels, deviceToken);
    }

    public static void setAppKey(String appKey) {
        Webservice.setAppKey(appKey);
    }

    /**
     * The app secret is the client id the auth token is signed with.
     */
    public static void setAppSecret(String appSecret) {
        Webservice.setClientId(appSecret);
    }

    public static void setLoggingEnabled(boolean enabled) {
        Webservice.setDebugLogging(enabled);
    }

    /**
     * Queues the request; without a request nothing is sent.
     */
    public static void send(final ServerRequest<?, ?> request, final WebserviceCallback listener) {
        if (request == null) {
            return;
        }
        Hashtable<String, String> headers = Webservice.getHeaders();
        headers.put("content-type", "application/json");
        String method = request.getMethod() != null ? request.getMethod() : "POST";
        boolean hasBody = "POST".equals(method) || "PUT".equals(method);
        WebserviceRequest webserviceRequest = Webservice.createRequest(hasBody ? request.getRequest() : null, request.getEndpoint(), request.getPathParams(), method, headers, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String body, Hashtable<String, String> responseHeaders) {
                Object data = body != null ? request.parse(body) : null;
                if (listener != null) {
                    listener.onSuccess(statusCode, data);
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, String body, Hashtable<String, String> responseHeaders) {
                Webservice.Log.e(TAG, "request failed with status " + statusCode, exception);
                if (listener != null) {
                    listener.onError(statusCode, exception, body);
                }
            }
        });
        String path = request.getEndpoint().getPath();
        if (path != null && path.startsWith("http")) {
            webserviceRequest.url = ApiEndpoints.buildPath(request.getEndpoint(), request.getPathParams());
        }
        String query = request.getQuery();
        if (query != null && query.length() > 0) {
            webserviceRequest.url += (webserviceRequest.url.contains("?") ? "&" : "?") + query;
        }
        RequestQueue.enqueue(webserviceRequest);
    }

    public static void sendRequest(ServerRequest<?, ?> request, WebserviceCallback listener) {
        send(request, listener);
    }

    public static void sendFacebookMeRequest(ServerRequest<?, ?> request, WebserviceCallback listener) {
        send(request, listener);
    }

    public static void sendFacebookUserRequest(ServerRequest<?, ?> request, WebserviceCallback listener) {
        send(request, listener);
    }

    /**
     * Asks for the statistics of one leaderboard (resourceId) with the given access token.
     */
    public static void sendLeaderboardRequest(ServerRequest<?, ?> request, String accessToken, String resourceId, WebserviceCallback listener) {
        if (request == null) {
            return;
        }
        request.setPathParam(0, resourceId);
        request.addQueryParam("access_token", accessToken);
        send(request, listener);
    }

    public static void checkUserExists(ServerRequest<?, ?> request, WebserviceCallback listener) {
        send(request, listener);
    }

    public static void fetchUserData(ServerRequest<?, ?> request, WebserviceCallback listener) {
        send(request, listener);
    }

    /**
     * Logs in with whichever of the two requests is given, the email one first.
     */
    public static void login(ServerRequest<LoginUserRequest, LoginUserResponse> emailLogin, ServerRequest<LoginFacebookUserRequest, LoginUserResponse> facebookLogin, WebserviceCallback listener) {
        send(emailLogin != null ? emailLogin : facebookLogin, listener);
    }

    /**
     * Renews the server session with stored email credentials; the outcome is only logged.
     */
    public static void login(ServerRequest<LoginUserRequest, LoginUserResponse> emailLogin) {
        send(emailLogin, new LoggingListener("login"));
    }

    /**
     * Renews the server session with a stored Facebook token; the outcome is only logged.
     */
    public static void loginFacebook(ServerRequest<LoginFacebookUserRequest, LoginUserResponse> facebookLogin) {
        send(facebookLogin, new LoggingListener("loginFacebook"));
    }

    /**
     * Fetches the app settings; params are sent as query parameters.
     */
    public static void fetchAppSettings(Map<String, String> params, WebserviceCallback listener) {
        ServerRequest<Void, AppSettings> request = new ServerRequest<Void, AppSettings>("GET", ApiEndpoints.APP_SETTINGS, new ResponseParser<Void, AppSettings>() {
            @Override
            public AppSettings parse(String response) {
                return Webservice.fromJson(response, AppSettings.class);
            }

            @Override
            public Void buildRequest(Object... args) {
                return null;
            }
        });
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                request.addQueryParam(param.getKey(), param.getValue());
            }
        }
        send(request, listener);
    }

    private static final class LoggingListener implements WebserviceCallback {
        private final String name;

        LoggingListener(String name) {
            this.name = name;
        }

        @Override
        public void onError(int code, Exception exception, String message) {
            Webservice.Log.e(TAG, name + " failed with status " + code, exception);
        }

        @Override
        public void onSuccess(int code, Object result) {
            Webservice.Log.d(TAG, name + " succeeded");
        }
    }
}
