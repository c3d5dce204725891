/*
 * Static client for a single JSON-over-HTTP server. Each public call serializes a request bean
 * into a JSON body and addresses it to baseUrl plus an ApiEndpoints path. It attaches a freshly
 * signed header set and hands the request to RequestQueue together with a ResponseCallback. That
 * callback turns the raw reply into a typed result through the caller's ResponseParser and
 * forwards success or failure to a WebserviceCallback, in several places turning an empty parse
 * result into code -9. All configuration lives in static fields filled by initialize and the
 * setters, so initialize must run before the first request for headers and UTC timestamps to be
 * right. The static activeRequest and routesSyncing fields keep syncSessions, syncSessionList and
 * syncRoutesList from starting twice, and stopSync and the queue's cancel listener use
 * activeRequest to tear a running session sync down.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchRequest;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponse;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldRequest;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanListRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanListResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.routes.RouteFlagResponse;
import at.dradatro.server.comm.resources.data.routes.RouteRateRequest;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;
import at.dradatro.server.comm.resources.data.routes.RouteSyncRequest;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionStartRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.LocationUpdateRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionEndRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.dradatro.android.webservice.constants.ApiEndpoints;
import com.dradatro.android.webservice.callback.HttpRequest;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.SyncListener;
import com.dradatro.android.webservice.constants.Service;
import com.dradatro.android.webservice.util.HexEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class Webservice {
    /**
     * Gates every call of the nested Log class; it starts true and only setDebugLogging changes
     * it, so logging is on until a caller turns it off.
     */
    private static boolean debugLogging = true;
    /**
     * Sent as X-Device-Token and copied into app events that lack a udid. It stays empty unless
     * initialize gets a token or permission to read it, or setDeviceToken sets one.
     */
    private static String deviceToken = "";
    private static String deviceVendor = "";
    private static String deviceName = "";
    private static String deviceFirmware = "";
    private static String appVersion = "";
    private static String screenPixels = "";
    /**
     * The package name unless the manifest's APP_KEY meta-data overrides it. It is the first field
     * of every SHA-1 auth and purchase hash, so changing it changes every token.
     */
    private static String appKey = "";
    private static String clientId = "";
    /**
     * A single digest shared by all hashing. getDigest creates it lazily, and hashSha1's
     * synchronization keeps two threads from interleaving reset, update and digest on it.
     */
    private static MessageDigest sha1Digest = null;
    /**
     * Prefix of every request URL built here; empty until initialize stores the server URL.
     */
    private static String baseUrl = "";
    /**
     * Held only here and through the accessor pair; setAccessToken stores an empty string as null,
     * so null is the single "no token" state.
     */
    private static String accessToken = null;
    static int lastStatus;
    static int lastErrorCode;
    /**
     * The HttpRequest of the session sync now running. Non-null means syncSessions and
     * syncSessionList refuse with -11; endSync, stopSync and the cancel listener below set it back
     * to null.
     */
    static HttpRequest activeRequest = null;
    // Cancels the currently running request when the queue gets canceled
    private static final RequestQueue.QueueListener cancelListener = new RequestQueue.QueueListener() {
        @Override
        public void onCanceled() {
            // The request is told about the cancel before the field is cleared. For a sync started
            // here, that onCancel reaches the SyncListener as error -1, and the cleared field lets
            // a new sync start.
            if (Webservice.activeRequest != null) {
                Webservice.activeRequest.onCancel();
                Webservice.activeRequest = null;
            }
        }
    };
    /**
     * True from the moment syncRoutesList enqueues its request until that request's success or
     * error callback runs, and syncRoutesList rejects calls while it is set.
     */
    private static AtomicBoolean routesSyncing = new AtomicBoolean(false);
    static AtomicBoolean liveTrackingBusy = new AtomicBoolean(false);
    static AtomicBoolean syncBusy = new AtomicBoolean(false);
    /**
     * Values of a promo reply's own statusCode field that redeemPromoCode turns into errors even
     * though the HTTP call succeeded.
     */
    private static final Integer[] errorStatusCodes = {1, 2, 3};
    /**
     * Format of the X-Date header and of the text inside every auth hash, with dots between date
     * parts; initialize switches it to UTC.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
    /**
     * Dash-separated variant used only for purchase verification hashes; also switched to UTC by
     * initialize.
     */
    private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Together with hideAppInfo this decides the X-App-Info header: it is sent only while
     * reportAppInfo is true and hideAppInfo is false, which is the state setEnabled(false)
     * produces.
     */
    private static boolean reportAppInfo = false;
    private static boolean hideAppInfo = true;
    /**
     * Expected as name, mobile country code and mobile network code in that order;
     * buildCarrierString turns it into the X-Carrier value.
     */
    private static String[] carrierInfo = new String[0];

    /**
     * Login providers for the v2 login and unlink calls; every constant shares one endpoint and
     * differs only in the path parameter it adds.
     */
    public enum LoginV2Provider {
        Dradatro,
        Facebook,
        Google,
        Docomo,
        Jawbone;

        /**
         * Every constant returns the same endpoint, so the provider only changes the path, never
         * the endpoint enum.
         */
        private ApiEndpoints getService() {
            return ApiEndpoints.LOGIN_V2;
        }

        /**
         * Maps the constant to the single path parameter passed to ApiEndpoints.buildPath; the
         * switch covers all five constants, so param is never left null.
         */
        private String[] getServiceParameter() {
            String param = null;
            switch (this) {
                case Dradatro:
                    param = "dradatro";
                    break;
                case Facebook:
                    param = "facebook";
                    break;
                case Google:
                    param = "google_plus";
                    break;
                case Docomo:
                    param = "docomo";
                    break;
                case Jawbone:
                    param = "jawbone";
                    break;
            }
            return new String[]{param};
        }
    }

    /**
     * Fills all static configuration and must precede any request. The phone carrier array,
     * display resolution and device strings are stored as given; token, when non-null, is used as
     * the device token instead of the telephony device id.
     */
    public static void initialize(Context context, String serverUrl, String appClientId, String vendor, String model, String firmware, String[] carrier, String displayRes, String token) {
        // Set up first, so the queue exists even when the package lookups below throw.
        RequestQueue.init(context);
        try {
            appKey = context.getApplicationInfo().packageName;
            // The version name from the package manager; any "@" suffix is cut off next, so
            // "1.2.3@45" becomes "1.2.3".
            appVersion = context.getPackageManager().getPackageInfo(appKey, PackageManager.GET_META_DATA).versionName;
            if (appVersion.contains("@")) {
                appVersion = appVersion.substring(0, appVersion.indexOf("@"));
            }
            // Manifest meta-data can be null when the application declares none, hence the null
            // check before reading APP_KEY.
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String metaPackageName = metaData != null ? metaData.getString("APP_KEY") : null;
            if (metaPackageName != null) {
                appKey = metaPackageName;
            }
            // Everything from ".withSuffix" on is dropped, so "a.b.withSuffix.debug" becomes
            // "a.b"; this runs after the meta-data override, so it also trims an APP_KEY value.
            if (appKey.contains(".withSuffix")) {
                appKey = appKey.substring(0, appKey.indexOf(".withSuffix"));
            }
            // Stored last inside the try block, so a failing package lookup above leaves clientId
            // at its previous value.
            clientId = appClientId;
        } catch (IndexOutOfBoundsException e) {
            Log.e("WebService", "WebService, initWs, indexoutOfBoundsEx", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WebService", "WebService, initWs, nameNotFoundEx", e);
        }
        // With no token given, the telephony device id is read only when the phone-state
        // permission is granted; otherwise deviceToken keeps whatever it held before.
        if (token == null) {
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                deviceToken = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            }
        } else {
            deviceToken = token;
        }
        deviceVendor = vendor;
        deviceName = model;
        deviceFirmware = firmware;
        carrierInfo = carrier;
        screenPixels = displayRes;
        baseUrl = serverUrl;
        // Both formats are shared statics, so their time zone must be set here before any header
        // or hash is built; until then they format in the device's default zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Builds a new table per call, so callers can add content-type or other entries without
     * touching other requests. Each call also stamps a new X-Date and recomputes X-Auth-Token from
     * it.
     */
    public static Hashtable<String, String> getHeaders() {
        // One Date feeds both X-Date and X-Auth-Token, so the header date and the hashed date
        // always match to the second.
        Date now = new Date();
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("X-App-Key", appKey);
        headers.put("X-App-Version", appVersion);
        headers.put("X-Date", formatDate(now));
        headers.put("X-Auth-Token", buildAuthToken(now));
        headers.put("X-Device-Vendor", deviceVendor);
        headers.put("X-Device-Name", deviceName);
        headers.put("X-Device-Firmware", deviceFirmware);
        // Empty when initialize got no carrier array or one with fewer than three entries.
        headers.put("X-Carrier", buildCarrierString(carrierInfo));
        headers.put("X-Screen-Pixels", screenPixels);
        // Language lowered and country uppercased with Locale.US so case mapping does not depend
        // on the device language; language "de" with country "at" gives "de-AT", and an empty
        // country gives "de-".
        headers.put("X-Locale", String.valueOf(Locale.getDefault().getLanguage().toLowerCase(Locale.US)) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US));
        // setEnabled(false) sets reportAppInfo true and hideAppInfo false, which is the only
        // combination that adds this header.
        if (reportAppInfo && !hideAppInfo) {
            headers.put("X-App-Info", "Cr4cked");
        }
        // Hashtable rejects null values, so the two optional tokens are put only when present.
        if (deviceToken != null) {
            headers.put("X-Device-Token", deviceToken);
        }
        if (customizationToken != null) {
            headers.put("X-Customization-Token", customizationToken);
        }
        return headers;
    }

    private static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns null for a null date instead of throwing; the result is in UTC only after
     * initialize.
     */
    public static String formatDate(Date date) {
        String dateStr = null;
        if (date != null) {
            dateStr = dateFormat.format(date);
        }
        return dateStr;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Null and empty strings both clear the token, so callers never see an empty token.
     */
    public static void setAccessToken(String token) {
        if (token != null && !token.equals("")) {
            accessToken = token;
        } else {
            accessToken = null;
        }
    }

    // SHA-1 over app key, client id and request date, sent as X-Auth-Token
    private static String buildAuthToken(Date now) {
        // With app key "k" and client id "c", the hashed text is "--k--c--D--", where D is the
        // X-Date value of the same request.
        return hashSha1("--" + appKey + "--" + clientId + "--" + formatDate(now) + "--");
    }

    /**
     * Null date gives null; a null token gives the same hash buildAuthToken makes, and otherwise
     * "T--" is appended for token T, so "--k--c--D--T--" is hashed.
     */
    public static String buildAuthTokenFor(Date now, String token) {
        if (now == null) {
            return null;
        }
        if (token == null) {
            return hashSha1("--" + appKey + "--" + clientId + "--" + formatDate(now) + "--");
        }
        return hashSha1("--" + appKey + "--" + clientId + "--" + formatDate(now) + "--" + token + "--");
    }

    /**
     * Synchronized because the digest is one shared static object; without the lock, two threads
     * could mix their bytes between reset, update and digest.
     */
    private static synchronized String hashSha1(String message) {
        try {
            // UTF-8 bytes are hashed and the digest is hex encoded; if the charset lookup throws,
            // the error is logged and an empty string is returned instead of a hash.
            byte[] utf8 = message.getBytes("UTF8");
            getDigest().reset();
            getDigest().update(utf8);
            return HexEncoder.encodeHex(getDigest().digest());
        } catch (UnsupportedEncodingException e) {
            Log.e("WebService", "WebService::authToken, unsupportedEncodingEx", e);
            return "";
        }
    }

    /**
     * POSTs the parser's request bean as JSON. A null parser or callback means nothing is enqueued
     * and no callback ever runs.
     */
    public static void registerUser(final ResponseParser<RegisterUserRequest, RegisterUserResponse> parser, final WebserviceCallback callback) {
        if (parser != null && callback != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "registerUser::onSuccess");
                    // A null result from the parser is reported as error -9 with a fixed message,
                    // so onSuccess only ever receives a parsed response.
                    RegisterUserResponse data = parser.parse(response);
                    if (data == null) {
                        callback.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    callback.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "registerUser::onError", ex);
                    callback.onError(statusCode, ex, errorMessage);
                }
            };
            // No path parameters; the endpoint alone decides the URL below baseUrl.
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.REGISTER_USER, null, "POST", headers, cb));
        }
    }

    /**
     * Only the callback is checked, so a null parser fails when getRequest is called before
     * anything is enqueued.
     */
    public static void loginUser(final ResponseParser<LoginUserRequest, LoginUserResponse> parser, final WebserviceCallback callback) {
        if (callback != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.LOGIN_USER, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "Login Failed!", ex);
                    callback.onError(statusCode, ex, errorMessage);
                }

                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "Login Succeed!");
                    // Unlike registerUser, the parse result goes to onSuccess without a null
                    // check, so a caller can receive null data with a success code.
                    LoginUserResponse data = parser.parse(response);
                    callback.onSuccess(statusCode, data);
                }
            }));
        }
    }

    public static void loginFacebookUser(final ResponseParser<LoginFacebookUserRequest, LoginUserResponse> parser, final WebserviceCallback callback) {
        if (callback != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.LOGIN_FACEBOOK_USER, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "Login Failed!", ex);
                    callback.onError(statusCode, ex, errorMessage);
                }

                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "Login Succeed!");
                    LoginUserResponse data = parser.parse(response);
                    callback.onSuccess(statusCode, data);
                }
            }));
        }
    }

    /**
     * Prefers the email parser; the Facebook parser is used only when the first is null, and with
     * both null nothing is sent and no callback runs.
     */
    public static void loginWithFallback(ResponseParser<LoginUserRequest, LoginUserResponse> loginUserParser, ResponseParser<LoginFacebookUserRequest, LoginUserResponse> loginFbUserParser, WebserviceCallback callback) {
        if (loginUserParser != null) {
            loginUser(loginUserParser, callback);
        } else if (loginFbUserParser != null) {
            loginFacebookUser(loginFbUserParser, callback);
        }
    }

    /**
     * Sends the v2 login for the chosen provider; both parser and callback must be non-null, and a
     * null parse result becomes error -9.
     */
    public static void loginV2(LoginV2Provider provider, final ResponseParser<LoginV2Request, LoginV2Response> parser, final WebserviceCallback callback) {
        if (parser != null && callback != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "loginV2::onSuccess");
                    LoginV2Response data = parser.parse(response);
                    if (data == null) {
                        callback.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    callback.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "loginV2::onError", ex);
                    callback.onError(statusCode, ex, errorMessage);
                }
            };
            // The provider supplies both the endpoint and its path parameter; for example, a
            // Google provider yields the parameter "google_plus".
            RequestQueue.enqueue(createRequest(parser.getRequest(), provider.getService(), provider.getServiceParameter(), "POST", headers, cb));
        }
    }

    /**
     * No null checks: a null parser fails at getRequest, and a null listener fails inside the
     * callback.
     */
    public static void fetchMe(final ResponseParser<MeRequest, MeResponse> parser, final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ME, null, "POST", headers, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                Log.d("WebService", "usersMe succeed");
                listener.onSuccess(statusCode, parser.parse(response));
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                Log.e("WebService", "usersMe failed", ex);
                listener.onError(statusCode, ex, errorMessage);
            }
        }));
    }

    /**
     * The reply body is never parsed; success is reported with null data, so only the status code
     * carries information.
     */
    public static void resetPassword(final ResponseParser<ResetPasswordRequest, Void> parser, final WebserviceCallback listener) {
        ApiEndpoints name = ApiEndpoints.RESET_PASSWORD;
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        RequestQueue.enqueue(createRequest(parser.getRequest(), name, null, "POST", headers, new ResponseCallback() {
            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                Log.e("WebService", "Reset Password Failed!", ex);
                listener.onError(statusCode, ex, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                Log.d("WebService", "Reset Password Succeed!");
                listener.onSuccess(statusCode, null);
            }
        }));
    }

    /**
     * The user id from the request bean becomes the path parameter, so the bean must carry its id
     * before this call.
     */
    public static void uploadUserData(final ResponseParser<UserData, Void> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "uploadUserData, userData upload successfull");
                    listener.onSuccess(statusCode, null);
                }

                @Override
                public void onError(int statusCode, Exception ex, String response, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "uploadUserData, userData upload error", ex);
                    listener.onError(statusCode, ex, response);
                }
            };
            // getRequest is called twice, once for the body and once for the id, so both come from
            // whatever the parser returns each time.
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.UPLOAD_USER_DATA, new String[]{String.valueOf(parser.getRequest().getId())}, "POST", headers, cb));
        }
    }

    /**
     * GET without a body, built directly as a WebserviceRequest with a null body, whereas
     * createRequest would pass an empty string.
     */
    public static void getAppSettings(final ResponseParser<Void, AppSettings> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            String path = getBaseUrl();
            RequestQueue.enqueue(new WebserviceRequest(String.valueOf(path) + ApiEndpoints.buildPath(ApiEndpoints.APP_SETTINGS, null), "GET", headers, null, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "getAppSettings::onSuccess");
                    AppSettings data = parser.parse(response);
                    if (data == null) {
                        listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "getAppSettings::onError", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * POST with no body and plain headers without a content type; the callback is optional.
     */
    public static void logout(final WebserviceCallback callback) {
        ResponseCallback cb = new ResponseCallback() {
            @Override
            public void onSuccess(int code, String response, Hashtable<String, String> responseHeaders) {
                Log.e("WebService", "logout: onsuccess: " + code + ", resp: " + response);
                // Only a successful reply clears the stored access token.
                Webservice.setAccessToken(null);
                if (callback != null) {
                    callback.onSuccess(code, response);
                }
            }

            @Override
            public void onError(int code, Exception ex, String response, Hashtable<String, String> responseHeaders) {
                Log.e("WebService", "logout: onError: " + code + ", resp: " + response, ex);
                if (callback != null) {
                    callback.onSuccess(code, response);
                }
            }
        };
        // A null bean makes createRequest send an empty body.
        RequestQueue.enqueue(createRequest(null, ApiEndpoints.LOGOUT, null, "POST", getHeaders(), cb));
    }

    /**
     * The server session id becomes the path parameter of the detail request.
     */
    public static void syncSingleSession(long sessionId, final ResponseParser<RunSessionDetailRequest, RunSessionDetailResponse> parser, final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.SYNC_SINGLE_SESSION, new String[]{String.valueOf(sessionId)}, "POST", headers, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                RunSessionDetailResponse data = parser.parse(response);
                listener.onSuccess(statusCode, data);
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                // The server's own error text is replaced by the fixed key
                // "sync_single_session_invalid"; the code and exception still pass through.
                listener.onError(statusCode, ex, "sync_single_session_invalid");
            }
        }));
    }

    /**
     * Redeems a promo code. Besides HTTP failures, a reply whose statusCode field is listed in
     * errorStatusCodes is reported as an error.
     */
    public static void redeemPromoCode(final ResponseParser<RedeemPromoCodeRequest, RedeemPromoCodeResponse> parser, final WebserviceCallback listener) {
        if (parser != null) {
            RedeemPromoCodeRequest request = parser.getRequest();
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(request, ApiEndpoints.REDEEM_PROMO_CODE, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "redeemPromo succeed");
                    RedeemPromoCodeResponse data = parser.parse(response);
                    if (data == null) {
                        listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    // Example: a reply with statusCode 2 calls onError(2, null, null) and stops,
                    // while statusCode 0 or a missing field falls through to onSuccess with the
                    // HTTP status.
                    Integer statusCodeObject = data.getStatusCode();
                    if (statusCodeObject != null) {
                        for (Integer errorStatusCode : Webservice.errorStatusCodes) {
                            if (statusCodeObject.equals(errorStatusCode)) {
                                listener.onError(errorStatusCode.intValue(), null, null);
                                return;
                            }
                        }
                    }
                    listener.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "redeemPromo onError", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * withoutSession is ignored; the call is identical to redeemPromoCode.
     */
    public static void redeemPromoCodeCompat(ResponseParser<RedeemPromoCodeRequest, RedeemPromoCodeResponse> parser, boolean withoutSession, WebserviceCallback wsCallback) {
        redeemPromoCode(parser, wsCallback);
    }

    /**
     * Reports an app event. A null parser means nothing is enqueued; the listener is not checked
     * for null.
     */
    public static void reportAppEvent(final ResponseParser<ReportAppEventRequest, Void> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ReportAppEventRequest request = parser.getRequest();
            // The request bean is changed in place: a missing or empty udid is filled with the
            // device token before serialization, so the caller's bean keeps that udid afterwards.
            if (request.getUdid() == null || request.getUdid().length() < 1) {
                request.setUdid(deviceToken);
            }
            RequestQueue.enqueue(createRequest(request, ApiEndpoints.REPORT_APP_EVENT, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "reportAppEvent succeed!");
                    listener.onSuccess(statusCode, null);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "reportAppEvent failed", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Starts a live session; the parser yields the server's session id as a Long.
     */
    public static void startLiveSession(final ResponseParser<RunSessionStartRequest, Long> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.START_LIVE_SESSION, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "startLiveSession succeed");
                    Long data = parser.parse(response);
                    if (data == null) {
                        // A null id is routed through this callback's own onError, so it is logged
                        // like a network failure and then reaches the listener as code -9; the
                        // empty table stands for no response headers.
                        onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception", new Hashtable<>());
                        return;
                    }
                    listener.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "startLiveSession failed!", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Sends one location update; sessionId is the server session id returned by startLiveSession.
     */
    public static void sendLocationUpdate(final ResponseParser<LocationUpdateRequest, LocationUpdateResponse> parser, long sessionId, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.LIVE_LOCATION_UPDATE, new String[]{String.valueOf(sessionId)}, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "liveTracking, locationUpdate succeed");
                    LocationUpdateResponse data = parser.parse(response);
                    if (data == null) {
                        listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    listener.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "liveTracking, locationUpdate failed!", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Ends a live session; success carries null data since the body is not parsed.
     */
    public static void endLiveSession(final ResponseParser<RunSessionEndRequest, Void> parser, long sessionId, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.END_LIVE_SESSION, new String[]{String.valueOf(sessionId)}, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "liveTracking, endSession succeed");
                    listener.onSuccess(statusCode, null);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "liveTracking, endSession exception", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Uploads with the run session id included.
     */
    public static void uploadGeotaggedPhoto(GeotaggedPhotoBean photoBean, WebserviceCallback callback) {
        uploadGeotaggedPhotoWithMode(photoBean, callback, false);
    }

    /**
     * With ignoreSession true, the runSessionId form field is left out of the upload.
     */
    public static void uploadGeotaggedPhotoWithMode(GeotaggedPhotoBean photoBean, final WebserviceCallback callback, boolean ignoreSession) {
        RequestQueue.enqueue(buildPhotoRequest(photoBean, ignoreSession, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                Log.d("WebService", "uploadGeoTaggedPhoto, photo upload succeed");
                GeotaggedPhotoBeanResponse photoResponse = Webservice.fromJson(response, GeotaggedPhotoBeanResponse.class);
                // Success is reported with code -2 rather than the HTTP status, and the photo
                // response is null when the body is empty or not valid JSON.
                callback.onSuccess(-2, photoResponse);
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                Log.e("WebService", "uploadGeoTaggedPhoto, photo upload error", ex);
                callback.onError(statusCode, ex, errorMessage);
            }
        }));
    }

    /**
     * Always includes the run session id.
     */
    private static MultipartRequest buildPhotoUpload(GeotaggedPhotoBean element, ResponseCallback callback) {
        return buildPhotoRequest(element, false, callback);
    }

    /**
     * Builds a multipart POST to the photo endpoint with the JPEG under the part name "asset" and
     * the photo's metadata as form fields; returns null for a null photo.
     */
    private static MultipartRequest buildPhotoRequest(GeotaggedPhotoBean element, boolean omitRunSessionId, ResponseCallback callback) {
        Hashtable<String, String> headers = getHeaders();
        if (element == null) {
            return null;
        }
        String mimeTypeString = "image/jpeg";
        String path = getBaseUrl();
        String url = String.valueOf(path) + ApiEndpoints.buildPath(ApiEndpoints.PHOTO_UPLOAD, null);
        Hashtable<String, String> params = new Hashtable<>();
        // runSessionId is omitted only when the caller asks for it; the server session id is sent
        // as its decimal text.
        if (!omitRunSessionId) {
            params.put("runSessionId", String.valueOf(element.getServerSessionId()));
        }
        params.put("sampleId", element.getSampleId());
        params.put("longitude", String.valueOf(element.getLongitude()));
        params.put("latitude", String.valueOf(element.getLatitude()));
        params.put("recordingTimestamp", String.valueOf(element.getTimestamp()));
        params.put("sessionDistance", String.valueOf(element.getDistance()));
        params.put("sessionDuration", String.valueOf(element.getDuration()));
        // Hashtable rejects null values, so a photo without a note simply has no description
        // field.
        if (element.getNote() != null) {
            params.put("description", element.getNote());
        }
        params.put("width", String.valueOf(element.getPhotoWidth()));
        params.put("height", String.valueOf(element.getPhotoHeight()));
        params.put("contentType", mimeTypeString);
        // File length in bytes, read at build time; a file changed before sending would not match
        // this value.
        params.put("assetSize", String.valueOf(element.getPhotoFile().length()));
        // The same MIME type is passed for the file part and sent as the contentType field.
        return new MultipartRequest(url, "asset", mimeTypeString, headers, params, callback, Uri.fromFile(element.getPhotoFile()));
    }

    /**
     * Uploads an avatar as a multipart request with part name "avatar"; serverRunId is the path
     * parameter and no extra form fields are sent.
     */
    public static void uploadAvatar(long serverRunId, final ResponseParser<UploadAvatarRequest, UploadAvatarResponse> parser, final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        if (parser != null) {
            String mimeTypeString = "image/jpeg";
            String path = getBaseUrl();
            String url = String.valueOf(path) + ApiEndpoints.buildPath(ApiEndpoints.UPLOAD_AVATAR, new String[]{String.valueOf(serverRunId)});
            // An empty parameter table, so the multipart body holds only the file.
            Hashtable<String, String> params = new Hashtable<>();
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String response, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, response);
                }
            };
            MultipartRequest request = new MultipartRequest(url, "avatar", mimeTypeString, headers, params, cb, Uri.fromFile(parser.getRequest().getFile()));
            RequestQueue.enqueue(request);
        }
    }

    static WebserviceRequest createRequest(Object requestBean, ApiEndpoints name, String[] idParams, String method, Hashtable<String, String> headers, ResponseCallback callback) {
        String requestJson = "";
        if (requestBean != null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            requestJson = builder.create().toJson(requestBean);
        }
        String url = String.valueOf(getBaseUrl()) + ApiEndpoints.buildPath(name, idParams);
        return new WebserviceRequest(url, method, headers, requestJson, callback);
    }

    /**
     * Appends "?" and the query even when the query is empty, so an empty query gives a URL ending
     * in "?". The body is always empty.
     */
    private static WebserviceRequest createRequestWithQuery(String query, ApiEndpoints name, String[] idParams, String method, Hashtable<String, String> headers, ResponseCallback callback) {
        String url = String.valueOf(getBaseUrl()) + ApiEndpoints.buildPath(name, idParams) + "?" + query;
        return new WebserviceRequest(url, method, headers, "", callback);
    }

    /**
     * Null or empty JSON gives null, and any Gson exception is logged and also gives null, so
     * callers see one null case for "no usable body".
     */
    public static <T> T fromJson(String json, Class<T> typeClass) {
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, typeClass);
        } catch (Exception e) {
            Log.e("WebService", "registerUser::onSuccess::JsonSyntaxEx", e);
            return null;
        }
    }

    /**
     * Asks whether a user exists; a null parse result becomes error -9.
     */
    public static void checkUserExists(final ResponseParser<CheckUserExistRequest, CheckUserExistResponse> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.CHECK_USER_EXISTS, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "checkUserExists::onSuccess!");
                    CheckUserExistResponse data = parser.parse(response);
                    if (data == null) {
                        listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    listener.onSuccess(statusCode, data);
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "checkUserExists::onError!", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Only reportAppInfo true together with hideAppInfo false sends X-App-Info.
     */
    public static void setReportAppInfo(boolean value) {
        reportAppInfo = value;
    }

    public static void setHideAppInfo(boolean value) {
        hideAppInfo = value;
    }

    // Carrier name followed by the optional mobile country and network codes
    private static String buildCarrierString(String[] carrier) {
        // Example: {"Net","232","01"} gives "Net;MCC=232;MNC=01", {"Net","",""} gives just "Net",
        // and an array shorter than three gives "".
        if (carrier == null || carrier.length < 3) {
            return "";
        }
        StringBuilder carrierValue = new StringBuilder();
        carrierValue.append(carrier[0]);
        if (carrier[1].length() > 0) {
            carrierValue.append(";MCC=").append(carrier[1]);
        }
        if (carrier[2].length() > 0) {
            carrierValue.append(";MNC=").append(carrier[2]);
        }
        return carrierValue.toString();
    }

    /**
     * GET without a body for the current user's data; a null parse result becomes error -9.
     */
    public static void getAppsMe(final ResponseParser<Void, at.dradatro.server.comm.resources.data.user.MeResponse> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            String path = getBaseUrl();
            RequestQueue.enqueue(new WebserviceRequest(String.valueOf(path) + ApiEndpoints.buildPath(ApiEndpoints.APPS_ME, null), "GET", headers, null, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Log.d("WebService", "getAppSettings::onSuccess");
                    at.dradatro.server.comm.resources.data.user.MeResponse data = parser.parse(response);
                    if (data == null) {
                        listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                        return;
                    }
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Log.e("WebService", "getAppSettings::onError", ex);
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Affects only the nested Log class; android.util.Log calls made elsewhere are not gated.
     */
    public static void setDebugLogging(boolean value) {
        debugLogging = value;
    }

    public static void placeholder(String value) {
    }

    // State shared with the callbacks of session syncs, photo uploads and live tracking
    static int sessionSyncCounter;
    /**
     * Counters and flags read and reset by the sync and upload callbacks; resetSyncCounter,
     * resetPhotoUploadCounter and onLiveSessionStarted zero them.
     */
    static int photoUploadCounter;
    static boolean liveSessionActive;
    static int liveSessionProgress;
    static final AtomicBoolean requestRunning = new AtomicBoolean(false);
    static HttpRequestTask currentSyncTask;
    // promo code status codes that are reported as errors
    static final Integer[] promoErrorCodes = errorStatusCodes;
    /**
     * Stored by login and the setters and cleared by resetSession.
     */
    static WebserviceHelper loginUserHelper;
    static WebserviceHelper loginFacebookHelper;
    /**
     * Volatile so a cancel or failure set on one thread is seen by sync code running on another.
     */
    private static volatile boolean syncCanceled;
    private static volatile boolean syncFailed;
    /**
     * Null when unset; setCustomizationToken stores empty strings as null, which keeps the header
     * out of getHeaders.
     */
    private static String customizationToken;

    /**
     * Null is ignored and the previous key stays; the key changes every later auth hash.
     */
    public static void setAppKey(String key) {
        if (key != null) {
            appKey = key;
        }
    }

    /**
     * Null is ignored and the previous client id stays.
     */
    public static void setClientId(String id) {
        if (id != null) {
            clientId = id;
        }
    }

    /**
     * A failed licence check disables the app; the server is then told so with every request.
     */
    public static void setEnabled(boolean enabled) {
        // enabled false sets reportAppInfo true and hideAppInfo false, so X-App-Info is sent;
        // enabled true reverses both, so it is not.
        reportAppInfo = !enabled;
        hideAppInfo = enabled;
    }

    /**
     * Sent with every request while set (a promotion's customization of the app).
     */
    public static void setCustomizationToken(String token) {
        // Null and empty strings both clear it.
        customizationToken = token != null && token.length() > 0 ? token : null;
    }

    /**
     * Returns the same field as getDeviceToken.
     */
    public static String getUdid() {
        return deviceToken;
    }

    public static void setLoginHelper(WebserviceHelper helper) {
        loginUserHelper = helper;
    }

    public static void setFacebookLoginHelper(WebserviceHelper helper) {
        loginFacebookHelper = helper;
    }

    /**
     * Dash-separated UTC text, or null for a null date.
     */
    public static String formatTimestamp(Date date) {
        return date != null ? isoDateFormat.format(date) : null;
    }

    /**
     * SHA-1 over app key, client id, purchase time and purchase token, so the server can tell the
     * purchase report comes from this app.
     */
    public static String createPurchaseVerification(Date purchaseTime, String purchaseToken) {
        // Same hashing scheme as the auth token but with the dash-separated time format; a null
        // time or token is concatenated as the text "null".
        return hashSha1("--" + appKey + "--" + clientId + "--" + formatTimestamp(purchaseTime) + "--" + purchaseToken + "--");
    }

    /**
     * Called by syncSessionDetails before the detail requests are enqueued, so progress counts
     * start from zero each time.
     */
    static void resetSyncCounter() {
        sessionSyncCounter = 0;
    }

    static void resetPhotoUploadCounter() {
        photoUploadCounter = 0;
    }

    /**
     * Zeroes the live session progress counter.
     */
    static void onLiveSessionStarted() {
        liveSessionProgress = 0;
    }

    /**
     * Ends the running session sync: a new one may start.
     */
    static void endSync() {
        // Clearing activeRequest is what lets syncSessions and syncSessionList accept a new call.
        currentSyncTask = null;
        activeRequest = null;
        syncBusy.set(false);
    }

    /**
     * Stops the running session sync; with cancel the sync counts as cancelled by the user.
     */
    public static void stopSync(boolean cancel) {
        // The flag is set first so code that sees the cancel below can already read
        // isSyncCanceled.
        syncCanceled = cancel;
        if (currentSyncTask != null) {
            currentSyncTask.cancel();
        }
        // For a sync started here, onCancel reaches the SyncListener as error -1, even when cancel
        // is false.
        if (activeRequest != null) {
            activeRequest.onCancel();
        }
        // Runs last, after the old request was notified, so a new sync cannot start before the old
        // one heard about the stop.
        endSync();
    }

    /**
     * Only true triggers stopSync; false just clears the flag without touching a running sync.
     */
    public static void setSyncCanceled(boolean canceled) {
        syncCanceled = canceled;
        if (canceled) {
            stopSync(true);
        }
    }

    public static void setCancelled(boolean cancelled) {
        setSyncCanceled(cancelled);
    }

    public static boolean isSyncCanceled() {
        return syncCanceled;
    }

    public static void setSyncFailed(boolean failed) {
        syncFailed = failed;
    }

    public static boolean isSyncFailed() {
        return syncFailed;
    }

    /**
     * Forgets the user's session: token, customization, login helpers and any running sync.
     */
    public static void resetSession() {
        // The access token is dropped without any server call; logout is the separate call that
        // contacts the server.
        accessToken = null;
        customizationToken = null;
        loginUserHelper = null;
        loginFacebookHelper = null;
        // With cancel false, the running sync still gets onCancel and its listener an error -1,
        // but isSyncCanceled reads false.
        stopSync(false);
        liveSessionActive = false;
    }

    /**
     * Always includes the run session id.
     */
    static MultipartRequest buildPhotoUploadRequest(GeotaggedPhotoBean photo, ResponseCallback callback) {
        return buildPhotoUpload(photo, callback);
    }

    /**
     * Both URL builders share appendAccessToken and return null when the JSON lacks "url" or
     * "post".
     */
    static String facebookRequestUrl(String data, String token) {
        return appendAccessToken(data, token);
    }

    static String facebookPostUrl(String data, String token) {
        return appendAccessToken(data, token);
    }

    /**
     * A request to a Service path below the base URL whose outcome goes to an HttpCallback.
     */
    static HttpRequestTask createRequest(Object requestBean, Service service, String[] idParams, String method, Hashtable<String, String> headers, HttpCallback callback) {
        String requestJson = "";
        if (requestBean != null) {
            // Same serialization as the ApiEndpoints overload, but the path comes from
            // Service.resolve and the task is returned without being enqueued, so the caller must
            // start it.
            requestJson = new GsonBuilder().disableHtmlEscaping().create().toJson(requestBean);
        }
        return new HttpRequestTask(getBaseUrl() + Service.resolve(service, idParams), method, headers, requestJson, callback);
    }

    /**
     * Uploads a geotagged photo; the outcome goes to the HttpCallback.
     */
    static HttpRequestTask createPhotoUploadTask(GeotaggedPhotoBean photo, HttpCallback callback) {
        // Built with a null body; only the multipart request set below carries the upload.
        HttpRequestTask task = new HttpRequestTask(getBaseUrl() + ApiEndpoints.buildPath(ApiEndpoints.PHOTO_UPLOAD, null), "POST", getHeaders(), null, callback);
        // The multipart request reports to the task's own listener, so its reply reaches the
        // HttpCallback given here.
        task.request = buildPhotoUpload(photo, task.listener);
        return task;
    }

    // Calls of the helper-based callers: their helpers are ResponseParsers and their listeners
    // WebserviceCallbacks, so most are the calls above; the replies of the others are handled by
    // the ResponseCallback classes of this package.

    private static Hashtable<String, String> jsonHeaders() {
        // Fresh signed headers plus the JSON content type, as used by the helper-based calls
        // below.
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        return headers;
    }

    /**
     * The helper is passed as the registration parser.
     */
    public static void register(WebserviceHelper helper, WebserviceCallback listener) {
        registerUser(helper, listener);
    }

    /**
     * Logs in with the email helper or, without one, with the Facebook helper; both are kept.
     */
    public static void login(WebserviceHelper loginHelper, WebserviceHelper facebookLoginHelper, WebserviceCallback listener) {
        // Both helpers are stored first, even a null one, so later code sees exactly the pair used
        // for this login.
        loginUserHelper = loginHelper;
        loginFacebookHelper = facebookLoginHelper;
        loginWithFallback(loginHelper, facebookLoginHelper, listener);
    }

    /**
     * Same fallback as loginWithFallback, with raw parser types.
     */
    public static void loginFacebookWithFallback(ResponseParser loginUserParser, ResponseParser loginFbUserParser, WebserviceCallback callback) {
        loginWithFallback(loginUserParser, loginFbUserParser, callback);
    }

    public static void setUserCredentials(WebserviceHelper helper) {
        setLoginHelper(helper);
    }

    /**
     * Alias of fetchMe, as is getMe below.
     */
    public static void requestMe(ResponseParser parser, WebserviceCallback listener) {
        fetchMe(parser, listener);
    }

    public static void getMe(ResponseParser parser, WebserviceCallback listener) {
        fetchMe(parser, listener);
    }

    public static void connectMyFitnessPal(ResponseParser parser, WebserviceCallback listener) {
        connectMfp(parser, listener);
    }

    /**
     * POST with no body; success carries null data and the listener may be null.
     */
    public static void disconnectMyFitnessPal(final WebserviceCallback listener) {
        RequestQueue.enqueue(createRequest(null, ApiEndpoints.DISCONNECT_MFP, null, "POST", jsonHeaders(), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onSuccess(statusCode, null);
                }
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }
        }));
    }

    /**
     * Unlinks a provider through deleteLoginV2, which sends DELETE to the same path the v2 login
     * uses.
     */
    public static void disconnectLoginProvider(LoginV2Provider provider, ResponseParser parser, WebserviceCallback callback) {
        deleteLoginV2(provider, parser, callback);
    }

    /**
     * Alias of syncSingleSession with the server session id.
     */
    public static void getRunSessionDetail(long serverSessionId, ResponseParser parser, WebserviceCallback listener) {
        syncSingleSession(serverSessionId, parser, listener);
    }

    /**
     * Alias of syncRoutesList, so the same one-at-a-time rule applies.
     */
    public static void syncRoutes(ResponseParser parser, WebserviceCallback listener) {
        syncRoutesList(parser, listener);
    }

    public static void shareOnTwitter(ResponseParser parser, WebserviceCallback listener) {
        if (parser != null && listener != null) {
            // Reply handling lives in TwitterPostCallback, which takes the listener first and the
            // parser second.
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.TWITTER_SPORT_SESSION, null, "POST", jsonHeaders(), new TwitterPostCallback(listener, parser)));
        }
    }

    public static void sendGplusPost(ResponseParser parser, WebserviceCallback listener) {
        if (parser != null && listener != null) {
            // GplusPostCallback takes its arguments in the opposite order from
            // TwitterPostCallback: parser first, listener second.
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.GPLUS_SPORT_SESSION, null, "POST", jsonHeaders(), new GplusPostCallback(parser, listener)));
        }
    }

    /**
     * A SyncListener as the HttpRequest listener the sync callbacks report to; a cancelled sync
     * is reported as an error.
     */
    private static HttpRequest syncListener(final SyncListener listener) {
        return new HttpRequest() {
            @Override
            public void onCancel() {
                // A cancel reaches the SyncListener as error -1 with message "canceled", not as a
                // separate cancel event.
                listener.onError(-1, new Exception("sync canceled"), "canceled");
            }

            @Override
            public void updateProgress(int progress) {
                listener.updateProgress(progress);
            }

            @Override
            public void updateProgress(int progress, int max) {
                listener.updateProgress(progress, max);
            }

            @Override
            public void updateStatusText(int code, String text) {
                listener.updateStatusText(code, text);
            }

            @Override
            public void onError(int code, Exception exception, String message) {
                listener.onError(code, exception, message);
            }

            @Override
            public void onSuccess(int code, Object result) {
                listener.onSuccess(code, result);
                // Codes -4 and -5 mark the end of a sync, so onSyncComplete follows onSuccess; any
                // other code is only forwarded.
                if (code == -4 || code == -5) {
                    listener.onSyncComplete();
                }
            }
        };
    }

    /**
     * Starts a session sync: the list of sessions changed on the server, then the details of each.
     * Only one sync runs at a time.
     */
    public static void syncSessions(ResponseParser syncListParser, ResponseParser sessionDetailParser, SyncListener listener) {
        // Any null argument returns silently; the listener gets no callback in that case.
        if (syncListParser == null || sessionDetailParser == null || listener == null) {
            return;
        }
        // A second call while a sync runs gets error -11 and changes nothing.
        if (activeRequest != null) {
            listener.onError(-11, new Exception("sessions are currently syncing!"), "already syncing");
            return;
        }
        // Set before the request is enqueued, so a call arriving meanwhile already sees a sync in
        // progress.
        activeRequest = syncListener(listener);
        listener.updateProgress(0);
        // SessionSyncListCallback receives the wrapped listener and both parsers, so it can fetch
        // the details once the list arrives.
        RequestQueue.enqueue(createRequest(syncListParser.getRequest(), ApiEndpoints.RUN_SESSION_SYNC_LIST, null, "POST", jsonHeaders(), new SessionSyncListCallback(activeRequest, syncListParser, sessionDetailParser)));
    }

    /**
     * Fetches only the list of sessions changed on the server; syncSessionDetails fetches them.
     */
    public static void syncSessionList(ResponseParser syncListParser, SyncListener listener) {
        // Same guard and busy rule as syncSessions, but SyncListOnlyCallback stops after the list.
        if (syncListParser == null || listener == null) {
            return;
        }
        if (activeRequest != null) {
            listener.onError(-11, new Exception("sessions are currently syncing!"), "already syncing");
            return;
        }
        activeRequest = syncListener(listener);
        listener.updateProgress(0);
        RequestQueue.enqueue(createRequest(syncListParser.getRequest(), ApiEndpoints.RUN_SESSION_SYNC_LIST, null, "POST", jsonHeaders(), new SyncListOnlyCallback(activeRequest, syncListParser)));
    }

    /**
     * Fetches the details of the sessions a sync list named; each reply goes to the listener.
     */
    public static void syncSessionDetails(ResponseParser sessionDetailParser, SyncListener listener, at.dradatro.server.comm.resources.data.sportsession.SyncListResponse syncList) {
        // Unlike the list calls, this one does not check activeRequest and replaces it.
        if (sessionDetailParser == null || listener == null) {
            return;
        }
        List<Integer> runSessions = syncList != null ? syncList.getRunSessions() : null;
        // No listed sessions means the sync ends right away: onSuccess(-5, null) and then
        // onSyncComplete, both called on the listener directly.
        if (runSessions == null || runSessions.isEmpty()) {
            listener.onSuccess(-5, null);
            listener.onSyncComplete();
            return;
        }
        // One wrapped listener shared by every detail request, which also makes it the request
        // stopSync will cancel.
        HttpRequest request = syncListener(listener);
        activeRequest = request;
        // The counter restarts so progress for this batch starts from zero.
        resetSyncCounter();
        int sessionCount = runSessions.size();
        listener.updateProgress(1, sessionCount);
        // The 70 progress units are split evenly over the sessions: 4 sessions give 17.5 each.
        float progressStep = 70.0F / sessionCount;
        // A single header table is shared by all detail requests, so they all carry the same
        // X-Date and X-Auth-Token.
        Hashtable<String, String> headers = jsonHeaders();
        List<WebserviceRequest> requests = new java.util.LinkedList<WebserviceRequest>();
        for (Integer sessionId : runSessions) {
            // newRequest gives each session its own bean, and each session id becomes the path
            // parameter of its request.
            requests.add(createRequest(sessionDetailParser.newRequest(), ApiEndpoints.RUN_SESSION_DETAIL, new String[]{String.valueOf(sessionId)}, "POST", headers, new SessionDetailSyncCallback(sessionDetailParser, request, progressStep, sessionCount)));
        }
        // All detail requests are queued in one call, in the order the sync list named them.
        RequestQueue.enqueueAll(requests);
    }

    /**
     * Thin wrapper over android.util.Log that drops every message while debugLogging is false; the
     * longer method names all route to d or e.
     */
    public static class Log {
        public static void e(String tag, String message, Throwable throwable) {
            if (Webservice.debugLogging) {
                android.util.Log.e(tag, message, throwable);
            }
        }

        public static void e(String tag, String message) {
            if (Webservice.debugLogging) {
                android.util.Log.e(tag, message);
            }
        }

        public static void d(String tag, String message) {
            if (Webservice.debugLogging) {
                android.util.Log.d(tag, message);
            }
        }

        public static void i(String tag, String message) {
            if (Webservice.debugLogging) {
                android.util.Log.i(tag, message);
            }
        }

        public static void debug(String tag, String message) {
            d(tag, message);
        }

        public static void logDebug(String tag, String message) {
            d(tag, message);
        }

        public static void logError(String tag, String message) {
            e(tag, message);
        }

        public static void logErrorWithException(String tag, String message, Exception exception) {
            e(tag, message, exception);
        }
    }

    /**
     * Fetches the routes sync list. A null parser returns silently, but the listener is not
     * checked for null.
     */
    public static void syncRoutesList(final ResponseParser<RouteSyncRequest, SyncListResponse> parser, final WebserviceCallback listener) {
        if (parser != null) {
            // Only one routes list sync may run at a time
            if (routesSyncing.get()) {
                listener.onError(-11, new Exception("routes list is currently syncing!"), "already syncing list");
                return;
            }
            // Set before enqueueing, and both callback paths clear it, so the flag stays set until
            // the reply or failure arrives.
            routesSyncing.set(true);
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    Webservice.routesSyncing.set(false);
                    // A 204 reply has no body, so it is reported as code -10 with null data
                    // instead of being parsed.
                    if (statusCode == 204) {
                        listener.onSuccess(-10, null);
                    } else {
                        listener.onSuccess(statusCode, parser.parse(response));
                    }
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    Webservice.routesSyncing.set(false);
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTES_SYNC_LIST, null, "POST", headers, cb));
        }
    }

    /**
     * GET with the route id as path parameter. The parser's request type is Void, so getRequest
     * can only give null and the body is empty.
     */
    public static void getRouteTrace(final ResponseParser<Void, RouteTraceResponse> parser, String id, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            // The JSON content type is still sent although the GET has no body.
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTE_TRACE, new String[]{id}, "GET", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * POSTs a rating for the route named by id.
     */
    public static void rateRoute(final ResponseParser<RouteRateRequest, RouteRateResponse> parser, String id, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTE_RATE, new String[]{id}, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Connects the external fitness account; the parsed reply goes to the listener without a null
     * check.
     */
    public static void connectMfp(final ResponseParser<ConnectMfpRequest, ConnectMfpResponse> parser, final WebserviceCallback listener) {
        if (parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.CONNECT_MFP, null, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * POST with no body to a fixed endpoint; success carries null data.
     */
    public static void sendEmptyPost(final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        RequestQueue.enqueue(createRequest(null, ApiEndpoints.EMPTY_POST, null, "POST", headers, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                listener.onSuccess(statusCode, null);
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                listener.onError(statusCode, ex, errorMessage);
            }
        }));
    }

    // Builds a url from the JSON's "url" and its "post" parameters, adding the access token
    private static String appendAccessToken(String data, String token) {
        try {
            JSONObject json = new JSONObject(data);
            StringBuilder builder = new StringBuilder();
            // Missing "url" or "post" throws JSONException, which makes the method return null.
            builder.append(json.getString("url"));
            builder.append("?access_token=");
            // The token is appended as given, without URL encoding.
            builder.append(token);
            JSONObject post = json.getJSONObject("post");
            Iterator<String> keys = post.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.append("&");
                builder.append(key);
                builder.append("=");
                // Values are URL-encoded as UTF-8 form data, so {"url":"U","post":{"a":"x y"}}
                // with token T gives "U?access_token=T&a=x+y&format=json"; parameter order follows
                // the JSON object's key iteration.
                builder.append(URLEncoder.encode(post.get(key).toString(), "UTF-8"));
            }
            // Always appended last, after all post parameters.
            builder.append("&format=json");
            return builder.toString();
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * No null checks on the parser; the listener may be null and is then skipped on both paths.
     */
    public static void searchRoutes(final ResponseParser<RouteSearchRequest, RouteSearchResponse> parser, final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTE_SEARCH, null, "POST", headers, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }
        }));
    }

    /**
     * A null parser or a null or empty id means nothing is sent and no callback runs.
     */
    public static void flagRoute(final ResponseParser<Void, RouteFlagResponse> parser, String id, final WebserviceCallback listener) {
        if (parser != null && id != null && id.length() > 0) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTE_FLAG, new String[]{id}, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * Same rules as flagRoute, sent to the unflag endpoint.
     */
    public static void unflagRoute(final ResponseParser<Void, RouteFlagResponse> parser, String id, final WebserviceCallback listener) {
        if (parser != null && id != null && id.length() > 0) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.ROUTE_UNFLAG, new String[]{id}, "POST", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }));
        }
    }

    /**
     * The parser must be non-null, since getRequest is called while enqueueing; the listener may
     * be null.
     */
    public static void searchGeolocation(final ResponseParser<GeolocationSearchRequest, GeolocationSearchResponse> parser, final WebserviceCallback listener) {
        Hashtable<String, String> headers = getHeaders();
        headers.put("content-type", "application/json");
        ResponseCallback cb = new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }
            }

            @Override
            public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                if (listener != null) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            }
        };
        RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.GEOLOCATION_SEARCH, null, "POST", headers, cb));
    }

    /**
     * Both parser and listener are required; otherwise nothing happens.
     */
    public static void purchaseStoryRun(final ResponseParser<PurchaseStoryRunRequest, PurchaseStoryRunResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.PURCHASE_STORY_RUN, null, "POST", headers, cb));
        }
    }

    /**
     * force is ignored; the call is the same as purchaseStoryRun.
     */
    public static void purchaseStoryRunWithFlag(boolean force, ResponseParser<PurchaseStoryRunRequest, PurchaseStoryRunResponse> parser, WebserviceCallback listener) {
        purchaseStoryRun(parser, listener);
    }

    /**
     * Both parser and listener are required; the parsed reply goes to onSuccess without a null
     * check.
     */
    public static void purchaseTrainingPlan(final ResponseParser<PurchaseTrainingPlanRequest, PurchaseTrainingPlanResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.PURCHASE_TRAINING_PLAN, null, "POST", headers, cb));
        }
    }

    /**
     * force is ignored.
     */
    public static void purchaseTrainingPlanWithFlag(boolean force, ResponseParser<PurchaseTrainingPlanRequest, PurchaseTrainingPlanResponse> parser, WebserviceCallback listener) {
        purchaseTrainingPlan(parser, listener);
    }

    /**
     * Shared body of the public syncSession overloads; the endpoint is given by the caller.
     */
    private static void syncSession(final ResponseParser<SyncSessionRequest, SyncSessionResponse> parser, ApiEndpoints endpoint, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), endpoint, null, "POST", headers, cb));
        }
    }

    /**
     * Both parser and listener are required; otherwise nothing happens.
     */
    public static void getCategorizedTrainingPlans(final ResponseParser<CategorizedTrainingPlanListRequest, CategorizedTrainingPlanListResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.CATEGORIZED_TRAINING_PLANS, null, "POST", headers, cb));
        }
    }

    /**
     * GET for one training plan. The id in the path and the request's id lists become a query
     * string, and the bean itself is not sent as a body.
     */
    public static void getTrainingPlanDetails(String id, final ResponseParser<TrainingPlanDetailsRequest, TrainingPlanDetailsResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            TrainingPlanDetailsRequest request = parser.getRequest();
            StringBuilder builder = new StringBuilder();
            List<Integer> availableIds = request.getAvailableTrainingPlanIds();
            List<Integer> activityIds = request.getAvailableTrainingActivityIds();
            // Plan ids equal to 0 are skipped: [3, 0, 5] produces "availableTrainingPlanIds=3,5,"
            // before the trim below.
            if (availableIds != null && availableIds.size() > 0) {
                builder.append("availableTrainingPlanIds=");
                for (int i = 0; i < availableIds.size(); i++) {
                    Integer available = availableIds.get(i);
                    if (available.intValue() != 0) {
                        builder.append(String.valueOf(available));
                        builder.append(",");
                    }
                }
            }
            // Activity ids are not filtered, and "&" is written only when the plan id block was
            // started.
            if (activityIds != null && activityIds.size() > 0) {
                if (availableIds != null && availableIds.size() > 0) {
                    builder.append("&");
                }
                builder.append("availableTrainingActivityIds=");
                for (Integer activityId : activityIds) {
                    builder.append(String.valueOf(activityId.intValue()));
                    builder.append(",");
                }
            }
            // Only the final character is trimmed, so "availableTrainingPlanIds=3,5," becomes
            // "availableTrainingPlanIds=3,5"; empty lists leave an empty query.
            if (builder.length() > 0 && (builder.charAt(builder.length() - 1) == '&' || builder.charAt(builder.length() - 1) == ',')) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            // An empty query still gets "?" appended by createRequestWithQuery.
            RequestQueue.enqueue(createRequestWithQuery(builder.toString(), ApiEndpoints.TRAINING_PLAN_DETAILS, new String[]{id}, "GET", headers, cb));
        }
    }

    /**
     * forceSync is ignored by both this overload and syncSessionWithFlag; both post to the same
     * sync endpoint.
     */
    public static void syncSession(ResponseParser<SyncSessionRequest, SyncSessionResponse> parser, boolean forceSync, WebserviceCallback listener) {
        syncSessionWithFlag(parser, forceSync, listener);
    }

    public static void syncSessionWithFlag(ResponseParser<SyncSessionRequest, SyncSessionResponse> parser, boolean forceSync, WebserviceCallback listener) {
        syncSession(parser, ApiEndpoints.SYNC_SESSION, listener);
    }

    /**
     * The endpoint is chosen by the caller, so one method serves every social media target that
     * shares this request and response pair.
     */
    public static void postSocialMedia(ApiEndpoints endpoint, final ResponseParser<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, parser.parse(response));
                }

                @Override
                public void onError(int statusCode, Exception ex, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, ex, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), endpoint, null, "POST", headers, cb));
        }
    }

    /**
     * Created on first use; if the SHA-1 lookup throws, the error is logged, null is returned and
     * the next call tries again.
     */
    private static MessageDigest getDigest() {
        if (sha1Digest == null) {
            try {
                sha1Digest = MessageDigest.getInstance("SHA1");
            } catch (NoSuchAlgorithmException e) {
                Log.e("WebService", "webservice::static, noSuchAlgorithmEx", e);
            }
        }
        return sha1Digest;
    }

    /**
     * Later headers and app events use the new value; null drops the X-Device-Token header.
     */
    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    /**
     * A plain substring test, so a URL matches when baseUrl appears anywhere in it, not only at
     * the start; a null baseUrl never matches.
     */
    public static boolean isUrlFromService(String urlString) {
        if (baseUrl == null) {
            return false;
        }
        if (urlString.contains(baseUrl)) {
            return true;
        }
        return false;
    }

    /**
     * DELETE with user id and resource id as the two path parameters; without a listener nothing
     * is sent, and success carries the raw reply text.
     */
    public static void deleteResource(long userId, long resourceId, final WebserviceCallback listener) {
        if (listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            RequestQueue.enqueue(createRequest(null, ApiEndpoints.DELETE_RESOURCE, new String[]{String.valueOf(userId), String.valueOf(resourceId)}, "DELETE", headers, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, response);
                }

                @Override
                public void onError(int statusCode, Exception exception, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, exception, errorMessage);
                }
            }));
        }
    }

    /**
     * Unlinks a login provider by sending DELETE to the v2 login path. A null provider or parser
     * means nothing is sent; the callback is optional.
     */
    public static void deleteLoginV2(LoginV2Provider provider, final ResponseParser<Void, LoginV2Response> parser, final WebserviceCallback callback) {
        if (provider != null && parser != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, parser.parse(response));
                    }
                }

                @Override
                public void onError(int statusCode, Exception ex, String response, Hashtable<String, String> responseHeaders) {
                    if (callback != null) {
                        callback.onError(statusCode, ex, response);
                    }
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), provider.getService(), provider.getServiceParameter(), "DELETE", headers, cb));
        }
    }

    /**
     * Both parser and listener are required. On success the reply body is ignored and the result
     * is built from the HTTP status code alone.
     */
    public static void purchaseGold(final ResponseParser<PurchaseGoldRequest, PurchaseGoldResponse> parser, final WebserviceCallback listener) {
        if (parser != null && listener != null) {
            Hashtable<String, String> headers = getHeaders();
            headers.put("content-type", "application/json");
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String response, Hashtable<String, String> responseHeaders) {
                    listener.onSuccess(statusCode, new PurchaseGoldResponse(statusCode));
                }

                @Override
                public void onError(int statusCode, Exception exception, String errorMessage, Hashtable<String, String> responseHeaders) {
                    listener.onError(statusCode, exception, errorMessage);
                }
            };
            RequestQueue.enqueue(createRequest(parser.getRequest(), ApiEndpoints.PURCHASE_GOLD, null, "POST", headers, cb));
        }
    }

    /**
     * force is ignored; the call is the same as purchaseGold.
     */
    public static void purchaseGoldWithFlag(boolean force, ResponseParser<PurchaseGoldRequest, PurchaseGoldResponse> parser, WebserviceCallback listener) {
        purchaseGold(parser, listener);
    }
}
