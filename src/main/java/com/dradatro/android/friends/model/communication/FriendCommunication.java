/*
 * Builds the single Retrofit client for the friends API and exposes it through
 * getCommunicationInterface. The constructor installs a process-wide cookie store and creates a
 * request interceptor that stamps every call with app, device and signature headers. It also plugs
 * in the gzip client and a snake-case Gson converter. Device values are read once, when the
 * interceptor is built, while the date and signature are computed again for each request.
 */
package com.dradatro.android.friends.model.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsUtils;
import com.dradatro.android.friends.model.data.GsonSerializer.AttributesSerializer;
import com.dradatro.android.friends.model.data.communication.Attributes;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Date;
import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public final class FriendCommunication {

    private final static String TAG = "http";

    /**
     * Chooses the Accept header in the interceptor; with false the millisecond-timestamp media
     * type is sent.
     */
    private static final boolean USE_CAMEL_CASE = false;

    /**
     * When true, every request declares gzip content-encoding, matching the compression done by
     * DradatroGzipUrlConnectionClient.
     */
    private final static boolean USE_COMPRESSION = true;

    private static final class HttpHeader {

        public final static String CONTENT_TYPE = "content-type";
        public final static String ACCEPT = "accept";
        public final static String ACCEPT_ENCODING = "accept-encoding";
        public final static String CONTENT_ENCODING = "content-encoding";
    }

    private static final class DradatroHttpHeader {

        public final static String APP_KEY = "X-App-Key";
        public final static String APP_VERSION = "X-App-Version";
        public final static String REQUEST_DATE = "X-Date";
        public final static String AUTH_TOKEN = "X-Auth-Token";
        public final static String DEVICE_VENDOR = "X-Device-Vendor";
        public final static String DEVICE_NAME = "X-Device-Name";
        public final static String DEVICE_FIRMWARE = "X-Device-Firmware";
        public final static String UDID = "X-Device-Token";
        public final static String CARRIER = "X-Carrier";
        public final static String SCREEN_PIXELS = "X-Screen-Pixels";
        public final static String CUSTOMIZATION_TOKEN = "X-Customization-Token";
        public final static String LOCALE = "X-Locale";
        public static final String APP_INFO = "X-App-Info";
    }

    private static final class HttpHeaderValues {

        public final static String ACCEPT_JSON_TIMESTAMP_MS = "application/vnd.api+json; time_format=ms";
        public final static String ACCEPT_CAMEL_CASE = "application/vnd.api+json;case=camel";
        public final static String ACCEPT_SNAKE_CASE = "application/vnd.api+json";
        public final static String CONTENT_TYPE_JSON = "application/vnd.api+json";
        public final static String ENCODING_GZIP = "gzip";
    }

    private static final String PARAMETER_ACCESS_TOKEN = "access_token";

    private final String accessToken;
    /**
     * Kept so clearCookies can empty the same store that was installed as the default handler.
     */
    private final CookieManager cookieManager;
    private final SharedPreferences prefs;
    private CommunicationInterface communication;
    /**
     * Sent as the device token header only when non-null.
     */
    private String udid;

    public FriendCommunication(final Context context, final FriendsConfiguration configuration) {
        accessToken = configuration.accessToken;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cookieManager = new CookieManager();
        // Setting the JVM-wide default lets HttpURLConnection store and replay server cookies
        // across all requests in the process.
        CookieHandler.setDefault(cookieManager);
        final RestAdapter.Builder restBuilder = new RestAdapter.Builder();
        restBuilder.setEndpoint(configuration.endPoint);
        // Full logging writes headers and bodies of every request and response to the debug log
        // under the "http" tag.
        if (configuration.isDebug) {
            restBuilder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String message) {
                    Log.d(TAG, message);
                }
            });
        }
        restBuilder.setRequestInterceptor(getDefaultRequestInterceptor(context, configuration));
        RestAdapter.Builder dradatroClient = restBuilder.setClient(new DradatroGzipUrlConnectionClient());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Attributes.class, new AttributesSerializer());
        // Maps Java camelCase fields to snake_case JSON names, which fits the snake-case media
        // type chosen by USE_CAMEL_CASE being false.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        dradatroClient.setConverter(new GsonConverter(gson));
        communication = dradatroClient.build().create(CommunicationInterface.class);
    }

    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    public RequestInterceptor getDefaultRequestInterceptor(Context context, FriendsConfiguration configuration) {
        RequestInterceptor interceptor;
        // Uses the application context so the interceptor does not hold a reference to an Activity
        // for as long as the client lives.
        context = context.getApplicationContext();
        // If reading any configuration or device value throws, the fallback
        // RequestInterceptor.NONE sends requests with none of these headers.
        try {
            final String appKey = configuration.appKey;
            final String appSecret = configuration.appSecret;
            final String appVersionName = configuration.appVersion;
            final String deviceName = FriendsUtils.getModel();
            final String deviceVendor = FriendsUtils.getManufacturer();
            final String deviceFirmware = FriendsUtils.getOsVersion();
            final String carrierInfo = FriendsUtils.formatOperator(FriendsUtils.getSimInfo(context));
            final String screenPixels = FriendsUtils.getScreenResolution(context);
            final String accessToken = this.accessToken;
            interceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestInterceptor.RequestFacade request) {
                    // One Date feeds both the X-Date header and the signature, so the two carry
                    // the same instant.
                    Date requestDate = new Date();
                    request.addHeader(DradatroHttpHeader.APP_KEY, appKey);
                    request.addHeader(DradatroHttpHeader.APP_VERSION, appVersionName);
                    request.addHeader(DradatroHttpHeader.REQUEST_DATE, FriendsUtils.formatDate(requestDate));
                    request.addHeader(DradatroHttpHeader.AUTH_TOKEN, FriendsUtils.createSignature(requestDate, appKey, appSecret));
                    request.addHeader(DradatroHttpHeader.DEVICE_VENDOR, deviceVendor);
                    request.addHeader(DradatroHttpHeader.DEVICE_NAME, deviceName);
                    request.addHeader(DradatroHttpHeader.DEVICE_FIRMWARE, deviceFirmware);
                    request.addHeader(DradatroHttpHeader.CARRIER, carrierInfo);
                    request.addHeader(DradatroHttpHeader.SCREEN_PIXELS, screenPixels);
                    request.addHeader(HttpHeader.CONTENT_TYPE, HttpHeaderValues.CONTENT_TYPE_JSON);

                    if (USE_CAMEL_CASE) {
                        request.addHeader(HttpHeader.ACCEPT, HttpHeaderValues.ACCEPT_CAMEL_CASE);
                    } else {
                        request.addHeader(HttpHeader.ACCEPT, HttpHeaderValues.ACCEPT_JSON_TIMESTAMP_MS);
                    }

                    if (USE_COMPRESSION) {
                        request.addHeader(HttpHeader.CONTENT_ENCODING, HttpHeaderValues.ENCODING_GZIP);
                    }

                    // An empty token adds no access_token query parameter; the token must be
                    // non-null because length() is called on it.
                    if (accessToken.length() > 0) {
                        request.addQueryParam(PARAMETER_ACCESS_TOKEN, accessToken);
                    }
                    // Joins lowercase language and uppercase country, for example language "en"
                    // and country "us" give "en-US"; Locale.US keeps case mapping independent of
                    // the device locale.
                    request.addHeader(DradatroHttpHeader.LOCALE, (Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US)));

                    // Marks requests from a configuration flagged as pro whose licence check did
                    // not pass.
                    if (configuration.isPro && !configuration.isValidLicence) {
                        request.addHeader(DradatroHttpHeader.APP_INFO, "Cr4cked");
                    }

                    if (udid != null) {
                        request.addHeader(DradatroHttpHeader.UDID, udid);
                    }
                }
            };
        } catch (Exception e) {
            interceptor = RequestInterceptor.NONE;
        }
        return interceptor;
    }

    public CommunicationInterface getCommunicationInterface() {
        return communication;
    }
}
