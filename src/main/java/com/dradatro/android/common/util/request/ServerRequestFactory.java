/*
 * Builds the request/response pairs for the app's server calls: login (email, Facebook and v2
 * password login), registration, password reset, promo codes, settings, user data, app events, MFP
 * connection, avatar upload, session sync, social posts and gold purchases. Each public factory
 * method captures its arguments in an anonymous ResponseParser. The caller later calls
 * buildRequest to get the request object and parse to turn the raw response text into a typed
 * result. Every parse that yields data goes through parseResponse, which maps empty or unreadable
 * JSON to null, so callers must treat a null result as "no usable answer". Some parsers ignore the
 * body and always return null.
 */
package com.dradatro.android.common.util.request;

import android.content.Context;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestConnectUser;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestMe;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.gold.GoldOffer;
import at.dradatro.server.comm.resources.data.gold.GoldPayment;
import at.dradatro.server.comm.resources.data.gold.GoldPrice;
import at.dradatro.server.comm.resources.data.gold.GoldProduct;
import at.dradatro.server.comm.resources.data.gold.GoldPurchase;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldRequest;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ServerRequestFactory {
    // Deserializes JSON; returns null for empty input, a missing class or a parse failure.
    protected static <T> T parseResponse(String response, Class<T> cls) {
        // A null string and an empty string both fall through to the final return null, and so
        // does a null class. Gson is never asked to read empty input.
        if (response != null) {
            if (!response.equals("") && cls != null) {
                try {
                    // A new Gson is made on each call, so no parser state is shared between
                    // requests. Any exception Gson throws, such as a syntax error or a type
                    // mismatch, is logged and turned into null instead of reaching the caller.
                    return new Gson().fromJson(response, cls);
                } catch (Exception e) {
                    LegacyLogger.error("webserviceDataConverter", "unmarshall::Ex", e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Same as loginUserWithAttributes with no extra attributes. The request then asks only for
     * "accessToken".
     */
    public static ResponseParser<LoginUserRequest, LoginUserResponse> loginUser(
            final String email,
            final String password) {
        return loginUserWithAttributes(email, password, null);
    }

    /**
     * The parser captures email, password and the attribute list. Nothing is read or checked until
     * buildRequest runs, so a null email or password is passed on to the request unchanged.
     */
    public static ResponseParser<LoginUserRequest, LoginUserResponse> loginUserWithAttributes(
            final String email,
            final String password,
            final List<String> additionalAttributes) {
        return new ResponseParser<LoginUserRequest, LoginUserResponse>() {
            @Override
            public LoginUserRequest buildRequest(Object... objArr) {
                LoginUserRequest loginUserRequest = new LoginUserRequest();
                loginUserRequest.setEmail(email);
                loginUserRequest.setPassword(password);
                // The request always asks for "accessToken". Null or empty input becomes a new
                // list holding only that entry. A non-empty list without it gets the entry added
                // to the caller's own list, so that list must accept add. For example, ["profile"]
                // becomes ["profile", "accessToken"]. The contains check keeps repeated
                // buildRequest calls from adding it twice.
                List attributes = additionalAttributes;
                if (attributes == null || attributes.size() == 0) {
                    attributes = new ArrayList();
                    attributes.add("accessToken");
                } else if (!attributes.contains("accessToken")) {
                    attributes.add("accessToken");
                }
                loginUserRequest.setAdditionalAttributes(attributes);
                return loginUserRequest;
            }

            @Override
            public LoginUserResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, LoginUserResponse.class);
            }
        };
    }

    /**
     * A v2 login without a connected user: id and token are passed as null, so loginV2Full
     * attaches no connect-user block. The primitive flag is boxed, so agbAccepted is never null on
     * this path.
     */
    public static ResponseParser<LoginV2Request, LoginV2Response> loginV2(final Context context, final String username, final String password, final String birthday, final boolean agbAccepted) {
        return ServerRequestFactory.loginV2Full(context, username, password, null, null, Boolean.valueOf(agbAccepted), birthday);
    }


    /**
     * A v2 login that may link a connected user. Birthday is passed as null, so the request's "me"
     * part carries no birthday.
     */
    public static ResponseParser<LoginV2Request, LoginV2Response> loginV2WithConnectUser(final Context context,
                                                                                         final String username, final String password,
                                                                                         final Integer connectUserId,
                                                                                         final String connectAccessToken,
                                                                                         final Boolean agbAccepted) {
        return ServerRequestFactory.loginV2Full(context, username, password, connectUserId, connectAccessToken, agbAccepted, null);
    }
    public static ResponseParser<LoginV2Request, LoginV2Response> loginV2Full(final Context context,
	                                                                                      final String username,
	                                                                                      final String password,
	                                                                                      final Integer connectUserId,
	                                                                                      final String connectAccessToken,
	                                                                                      final Boolean agbAccepted,
	                                                                                      final String birthday) {
        // The country code is read once, when the factory method runs, because it needs the
        // Context. Locale and time zone are read later, each time buildRequest runs, so a change
        // to the device settings in between shows up only in those two values.
        final String countryCode = getCountryCode(context);
        return new ResponseParser<LoginV2Request, LoginV2Response>() {
            @Override
            public LoginV2Request buildRequest(Object... objArr) {
                LoginV2Request loginRequest = new LoginV2Request();
                loginRequest.setUsername(username);
                loginRequest.setPassword(password);
                // The grant type is always "password". Client id and secret come from the
                // ApplicationStatus singleton at build time, not when the parser is created.
                loginRequest.setGrantType("password");
                loginRequest.setClientId(ApplicationStatus.getInstance().getLoginClientId());
                loginRequest.setClientSecret(ApplicationStatus.getInstance().getAppSecret());
                String locale = Locale.getDefault().toString();

                LoginV2RequestMe me = new LoginV2RequestMe();
                me.setCountryCode(countryCode);
                // Only the language part of the default locale is sent. "de_AT" splits to "de",
                // and a locale with no underscore, such as "en", is sent whole.
                me.setLocale(locale.split("_")[0]);
                // The time zone is sent as its ID string from the default TimeZone, which can be a
                // region name such as "Europe/Vienna".
                me.setTimeZone(TimeZone.getDefault().getID());
                me.setAgbAccepted(agbAccepted);
                me.setBirthday(birthday);
                loginRequest.setMe(me);

                // The connect-user block is attached only when the id is present and the token is
                // non-null and non-empty. A token of "" with id 5 sends no block at all, rather
                // than a half-filled one.
                if (connectUserId != null && connectAccessToken != null && !connectAccessToken.isEmpty()) {
                    LoginV2RequestConnectUser connectUserParams = new LoginV2RequestConnectUser();
                    connectUserParams.setId(connectUserId);
                    connectUserParams.setAccessToken(connectAccessToken);
                    loginRequest.setConnectUser(connectUserParams);
                }

                return loginRequest;
            }

            @Override
            public LoginV2Response parse(String str) {
                return ServerRequestFactory.parseResponse(str, LoginV2Response.class);
            }
        };
    }

    /**
     * Upper-cases the country code from CommonUtils using the default locale, so "at" becomes "AT"
     * for the v2 login "me" data.
     */
    private static final String getCountryCode(Context context) {
	    return CommonUtils.getCountryCode(context).toUpperCase(Locale.getDefault());
    }

	/**
	 * Same as loginFacebookUserWithAttributes with no extra attributes. The request then asks only
	 * for "accessToken".
	 */
	public static ResponseParser<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUser(
            final String accessToken) {
        return loginFacebookUserWithAttributes(accessToken, null);
    }

    public static ResponseParser<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUserWithAttributes(
            final String accessToken, final List<String> additionalAttributes) {
        return new ResponseParser<LoginFacebookUserRequest, LoginUserResponse>() {
            @Override
            public LoginFacebookUserRequest buildRequest(Object... objArr) {
                LoginFacebookUserRequest loginUserRequest = new LoginFacebookUserRequest();
                loginUserRequest.setAccessToken(accessToken);
                // The token type is always "OAuth2.0". The access token passes through unchanged.
                loginUserRequest.setTokenType("OAuth2.0");
                // Same attribute rule as the email login: "accessToken" is always present, and a
                // non-empty caller list lacking it is changed in place.
                List attributes = additionalAttributes;
                if (attributes == null || attributes.size() == 0) {
                    attributes = new ArrayList();
                    attributes.add("accessToken");
                } else if (!attributes.contains("accessToken")) {
                    attributes.add("accessToken");
                }
                loginUserRequest.setAdditionalAttributes(attributes);
                return loginUserRequest;
            }

            @Override
            public LoginUserResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, LoginUserResponse.class);
            }
        };
    }

    /**
     * Sends only the email. parse ignores the response body and always returns null, so success
     * must be judged from the call outcome, not from the result.
     */
    public static ResponseParser<ResetPasswordRequest, Void> resetPassword(final String email) {
        return new ResponseParser<ResetPasswordRequest, Void>() {
            @Override
            public ResetPasswordRequest buildRequest(Object... objArr) {
                ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
                resetPasswordRequest.setEmail(email);
                return resetPasswordRequest;
            }

            @Override
            public Void parse(String str) {
                return null;
            }
        };
    }

    /**
     * The Context is kept by the parser and used only at build time, to read the screen size.
     */
    public static ResponseParser<RedeemPromoCodeRequest, RedeemPromoCodeResponse> redeemPromoCode(final String promoCode, final Context context) {
        return new ResponseParser<RedeemPromoCodeRequest, RedeemPromoCodeResponse>() {
            @Override
            public RedeemPromoCodeRequest buildRequest(Object... objArr) {
                RedeemPromoCodeRequest redeemPromoCodeRequest = new RedeemPromoCodeRequest();
                redeemPromoCodeRequest.setCode(promoCode);
                // Language, device token and screen size are read when buildRequest runs. A device
                // token set after the parser was made is therefore still picked up.
                redeemPromoCodeRequest.setLanguage(Locale.getDefault().getLanguage());
                redeemPromoCodeRequest.setUdid(Webservice.getDeviceToken());
                redeemPromoCodeRequest.setScreenSize(DeviceUtil.getScreenSizeString(context));
                return redeemPromoCodeRequest;
            }

            @Override
            public RedeemPromoCodeResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, RedeemPromoCodeResponse.class);
            }
        };
    }

    /**
     * A null request gives a null parser rather than a parser, so callers must check the return
     * value before using it.
     */
    public static ResponseParser<RegisterUserRequest, RegisterUserResponse> registerUser(final RegisterUserRequest registerRequest) {
        if (registerRequest == null) {
            return null;
        }

        return new ResponseParser<RegisterUserRequest, RegisterUserResponse>() {
            @Override
            public RegisterUserRequest buildRequest(Object... args) {
                // Returns the same request object on every call, so changes the caller makes to it
                // after this point still appear in later builds.
                return registerRequest;
            }

            @Override
            public RegisterUserResponse parse(String source) {
                return parseResponse(source, RegisterUserResponse.class);
            }
        };
    }

    /**
     * A GET-style call: buildRequest returns null, so no request body is sent, and the reply is
     * read as AppSettings.
     */
    public static ResponseParser<Void, AppSettings> fetchAppSettings() {
        return new ResponseParser<Void, AppSettings>() {
            @Override
            public Void buildRequest(Object... objArr) {
                return null;
            }

            @Override
            public AppSettings parse(String str) {
                return ServerRequestFactory.parseResponse(str, AppSettings.class);
            }
        };
    }

    /**
     * Both fields are always set. fbUserId is a primitive, so "no Facebook id" has to be shown by
     * a value such as 0, never by null.
     */
    public static ResponseParser<CheckUserExistRequest, CheckUserExistResponse> checkUserExist(final String email, final long fbUserId) {
        return new ResponseParser<CheckUserExistRequest, CheckUserExistResponse>() {
            @Override
            public CheckUserExistRequest buildRequest(Object... objArr) {
                CheckUserExistRequest checkUserExistRequest = new CheckUserExistRequest();
                checkUserExistRequest.setEmail(email);
                checkUserExistRequest.setFbUserId(fbUserId);
                return checkUserExistRequest;
            }

            @Override
            public CheckUserExistResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, CheckUserExistResponse.class);
            }
        };
    }

    /**
     * No request body. The reply is read as MeResponse, and an empty or invalid reply gives null.
     */
    public static ResponseParser<Void, MeResponse> fetchMe() {
        return new ResponseParser<Void, MeResponse>() {
            @Override
            public Void buildRequest(Object... objArr) {
                return null;
            }

            @Override
            public MeResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, MeResponse.class);
            }
        };
    }

    /**
     * The date is sent exactly as given, and the code fixes no unit for it. parse ignores the body
     * and always returns null.
     */
    public static ResponseParser<ReportAppEventRequest, Void> reportAppEvent(final String action, final String parameters, final long date) {
        return new ResponseParser<ReportAppEventRequest, Void>() {
            @Override
            public ReportAppEventRequest buildRequest(Object... objArr) {
                ReportAppEventRequest reportAppEventRequest = new ReportAppEventRequest();
                reportAppEventRequest.setAction(action);
                reportAppEventRequest.setDate(date);
                reportAppEventRequest.setParameters(parameters);
                return reportAppEventRequest;
            }

            @Override
            public Void parse(String str) {
                return null;
            }
        };
    }

    /**
     * Sends the authorization code and the access token together. createMfpConnectRequest below
     * delegates here.
     */
    public static ResponseParser<ConnectMfpRequest, ConnectMfpResponse> connectMfp(final String authorizationCode, final String accessToken) {
        return new ResponseParser<ConnectMfpRequest, ConnectMfpResponse>() {
            @Override
            public ConnectMfpRequest buildRequest(Object... objArr) {
                ConnectMfpRequest connectMfpRequest = new ConnectMfpRequest();
                connectMfpRequest.setAuthorizationCode(authorizationCode);
                connectMfpRequest.setAccessToken(accessToken);
                return connectMfpRequest;
            }

            @Override
            public ConnectMfpResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, ConnectMfpResponse.class);
            }
        };
    }

    /**
     * Only the File reference goes into the request. Reading the file's bytes happens wherever
     * UploadAvatarRequest is sent, not here.
     */
    public static ResponseParser<UploadAvatarRequest, UploadAvatarResponse> uploadAvatar(final File file) {
        return new ResponseParser<UploadAvatarRequest, UploadAvatarResponse>() {
            @Override
            public UploadAvatarRequest buildRequest(Object... objArr) {
                UploadAvatarRequest uploadAvatarRequest = new UploadAvatarRequest();
                uploadAvatarRequest.setFile(file);
                return uploadAvatarRequest;
            }

            @Override
            public UploadAvatarResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, UploadAvatarResponse.class);
            }
        };
    }

    /**
     * The public sync entry point. lastUpdatedAt and page are passed as null, and syncedUntil is
     * boxed, so it is never null on this path. The three upload lists are handed on in their
     * parameter order, and buildSyncSession then merges them.
     */
    public static ResponseParser<SyncSessionRequest, SyncSessionResponse> syncSession(IncludeTraceData cadenceTrace, IncludeTraceData elevationTrace, IncludeTraceData gpsTrace, IncludeTraceData heartRateTrace, IncludeTraceData speedTrace, IncludeTraceData stepTrace, long syncedUntil, Integer perPage, List<RunSessionUploadRequest> uploadSessions, List<RunSessionUploadRequest> moreUploadSessions, List<RunSessionUploadRequest> extraUploadSessions) {
        return buildSyncSession(cadenceTrace, elevationTrace, gpsTrace, heartRateTrace, speedTrace, stepTrace, null, Long.valueOf(syncedUntil), null, perPage, uploadSessions, moreUploadSessions, extraUploadSessions);
    }

    /**
     * Every value is captured when the parser is created. The upload lists are copied into a new
     * list only during buildRequest, so changes the caller makes to them before that call still
     * show up.
     */
    private static ResponseParser<SyncSessionRequest, SyncSessionResponse> buildSyncSession(final IncludeTraceData cadenceTrace, final IncludeTraceData elevationTrace, final IncludeTraceData gpsTrace, final IncludeTraceData heartRateTrace, final IncludeTraceData speedTrace, final IncludeTraceData stepTrace, final Long lastUpdatedAt, final Long syncedUntil, final Integer page, final Integer perPage, final List<RunSessionUploadRequest> uploadSessions, final List<RunSessionUploadRequest> moreUploadSessions, final List<RunSessionUploadRequest> extraUploadSessions) {
        return new ResponseParser<SyncSessionRequest, SyncSessionResponse>() {
            @Override
            public SyncSessionRequest buildRequest(Object... objArr) {
                SyncSessionRequest syncSessionRequest = new SyncSessionRequest();
                syncSessionRequest.setIncludeCadenceTrace(cadenceTrace);
                syncSessionRequest.setIncludeElevationTrace(elevationTrace);
                syncSessionRequest.setIncludeGpsTrace(gpsTrace);
                syncSessionRequest.setIncludeHeartRateTrace(heartRateTrace);
                syncSessionRequest.setIncludeSpeedTrace(speedTrace);
                syncSessionRequest.setIncludeStepTrace(stepTrace);
                syncSessionRequest.setLastUpdatedAt(lastUpdatedAt);
                syncSessionRequest.setSyncedUntil(syncedUntil);
                syncSessionRequest.setPerPage(perPage);
                syncSessionRequest.setPage(page);
                // A fresh list on each build keeps the caller's lists untouched, and repeated
                // builds do not pile up entries.
                List uploads = new LinkedList();
                // The merge order is upload, then extra, then more, which differs from the
                // parameter order. For upload [a], more [b] and extra [c], the request lists [a,
                // c, b]. Null lists are skipped.
                if (uploadSessions != null) {
                    uploads.addAll(uploadSessions);
                }
                if (extraUploadSessions != null) {
                    uploads.addAll(extraUploadSessions);
                }
                if (moreUploadSessions != null) {
                    uploads.addAll(moreUploadSessions);
                }
                // Upload sessions are set only when at least one exists. With nothing to upload,
                // the field keeps the request's default instead of holding an empty list.
                if (!uploads.isEmpty()) {
                    syncSessionRequest.setUploadSessions(uploads);
                }
                return syncSessionRequest;
            }

            @Override
            public SyncSessionResponse parse(String str) {
                return ServerRequestFactory.parseResponse(str, SyncSessionResponse.class);
            }
        };
    }

    /**
     * The post key and parameters are read from sharingData when buildRequest runs, not when the
     * parser is created. sharingData must therefore be non-null by then.
     */
    public static ResponseParser<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> combinedSocialMediaPost(final SharingData sharingData) {
        return new ResponseParser<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse>() {
            @Override
            public CombinedSocialMediaRequest buildRequest(Object... objArr) {
                CombinedSocialMediaRequest combinedSocialMediaRequest = new CombinedSocialMediaRequest();
                combinedSocialMediaRequest.setPostKey(sharingData.getPostKey());
                combinedSocialMediaRequest.setParameters(sharingData.getParameters());
                return combinedSocialMediaRequest;
            }

            @Override
            public CombinedSocialMediaPostResponse parse(String rawResponse) {
                // After a successful parse, the raw JSON text is stored on the response object as
                // well, so the caller gets both the typed fields and the original text. On a null
                // result there is nothing to attach it to, and null is returned.
                CombinedSocialMediaPostResponse response = ServerRequestFactory.parseResponse(rawResponse, CombinedSocialMediaPostResponse.class);
                if (response != null) {
                    response.setRawResponse(rawResponse);
                }
                return response;
            }
        };
    }

    /**
     * Builds a nested purchase: product and price form the offer, and that offer plus the payment
     * form the purchase, which is wrapped in the request. userId is written both to the product
     * and to the purchase.
     */
    public static ResponseParser<PurchaseGoldRequest, PurchaseGoldResponse> purchaseGold(final String userId, final String appKey, final String appVersion, final String receipt, final String sku, final String currency, final float amount, final long durationInSec, final long purchasedAt, final int purchasedAtTimezoneOffset) {
        return new ResponseParser<PurchaseGoldRequest, PurchaseGoldResponse>() {
            @Override
            public PurchaseGoldRequest buildRequest(Object... objArr) {
                GoldProduct goldProduct = new GoldProduct();
                goldProduct.setUserId(userId);
                // The product type is always "gold", and the duration is passed in seconds as the
                // parameter name says.
                goldProduct.setType("gold");
                goldProduct.setDuration(durationInSec);
                GoldPrice goldPrice = new GoldPrice();
                goldPrice.setSku(sku);
                goldPrice.setCurrency(currency);
                goldPrice.setAmount(amount);
                GoldOffer goldOffer = new GoldOffer();
                goldOffer.setProduct(goldProduct);
                goldOffer.setPrice(goldPrice);
                GoldPayment goldPayment = new GoldPayment();
                // The payment type and provider are both always "googleAppStore". The receipt and
                // purchase time are taken from the caller as given.
                goldPayment.setType("googleAppStore");
                goldPayment.setProvider("googleAppStore");
                goldPayment.setReceipt(receipt);
                goldPayment.setPurchasedAt(purchasedAt);
                goldPayment.setPurchasedAtTimezoneOffset(purchasedAtTimezoneOffset);
                GoldPurchase goldPurchase = new GoldPurchase();
                goldPurchase.setUserId(userId);
                goldPurchase.setAppKey(appKey);
                goldPurchase.setAppVersion(appVersion);
                goldPurchase.setOffer(goldOffer);
                goldPurchase.setPayment(goldPayment);
                PurchaseGoldRequest purchaseGoldRequest = new PurchaseGoldRequest();
                purchaseGoldRequest.setPurchase(goldPurchase);
                return purchaseGoldRequest;
            }

            @Override
            public PurchaseGoldResponse parse(String rawResponse) {
                // The response body is ignored, and this parser always yields null for the
                // purchase result.
                return null;
            }
        };
    }

    /**
     * No request body. The reply is read as a LoginV2Response, the same type a v2 login returns.
     */
    public static ResponseParser<Void, LoginV2Response> fetchLoginV2Me() {

        return new ResponseParser<Void, LoginV2Response>() {
            @Override
            public Void buildRequest(Object... params) {
                return null;
            }

            @Override
            public LoginV2Response parse(String rawResponse) {
                return parseResponse(rawResponse, LoginV2Response.class);
            }
        };
    }

    /**
     * Delegates to connectMfp with the same two arguments, so both names give identical parsers.
     */
    public static ResponseParser<ConnectMfpRequest, ConnectMfpResponse> createMfpConnectRequest(String authorizationCode, String accessToken) {
        return connectMfp(authorizationCode, accessToken);
    }

    /**
     * Removes a login provider from the user: no request body, the answer is the user's login state.
     */
    public static ResponseParser<Void, LoginV2Response> createDisconnectRequest() {
        // Delegates to fetchLoginV2Me, so this parser sends no body and reads the reply as a
        // LoginV2Response.
        return fetchLoginV2Me();
    }

    /**
     * A v2 login that links the account of a connected user (id and access token).
     */
    public static ResponseParser<LoginV2Request, LoginV2Response> createLoginRequest(Context context, String username, String password, Integer connectUserId, String connectAccessToken, Boolean agbAccepted) {
        // Delegates to loginV2WithConnectUser, so no birthday is sent, and the connect block is
        // added only under the id and token rule in loginV2Full.
        return loginV2WithConnectUser(context, username, password, connectUserId, connectAccessToken, agbAccepted);
    }
}
