/*
 * Gives each server endpoint a shared named constant, built once when the class is initialised and
 * holding only a path passed to the superclass. Paths with placeholders such as {0} need the
 * caller to supply that many ids, while the others are used as they stand. Several names can share
 * one instance, so comparing constants by identity treats such aliases as equal.
 */
package com.dradatro.android.webservice.constants;

/**
 * The server endpoints the Webservice calls, by the names its callers use. A path is relative to
 * the base URL the app is configured with; "{n}" is filled with the nth id parameter by buildPath.
 * Sharing data carries one of these (or one made from a path), so it is serializable.
 */
public class ApiEndpoints extends com.dradatro.android.webservice.endpoint.ApiEndpoints {
    /**
     * Fixed because the value the runtime would otherwise compute includes the public static
     * fields, so adding or renaming a constant here would make older serialized endpoints
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    // auth
    public static final ApiEndpoints LOGIN_USER = new ApiEndpoints("/auth/login");
    public static final ApiEndpoints LOGIN_FACEBOOK_USER = new ApiEndpoints("/auth/loginFb");
    /**
     * One id fills {0}, unlike LOGIN_USER, whose path has no placeholder.
     */
    public static final ApiEndpoints LOGIN_V2 = new ApiEndpoints("/auth/v2/login/{0}");
    public static final ApiEndpoints LOGOUT = new ApiEndpoints("/auth/logout");
    public static final ApiEndpoints REGISTER_USER = new ApiEndpoints("/auth/register");
    public static final ApiEndpoints RESET_PASSWORD = new ApiEndpoints("/auth/resetPassword");
    public static final ApiEndpoints CHECK_USER_EXISTS = new ApiEndpoints("/auth/checkUserExist");

    // user
    public static final ApiEndpoints ME = new ApiEndpoints("/users/me");
    public static final ApiEndpoints APPS_ME = new ApiEndpoints("/apps/me");
    public static final ApiEndpoints UPLOAD_USER_DATA = new ApiEndpoints("/users/{0}");
    public static final ApiEndpoints UPLOAD_AVATAR = new ApiEndpoints("/users/{0}/avatar");
    public static final ApiEndpoints APP_SETTINGS = new ApiEndpoints("/settings/apps");

    // sessions
    public static final ApiEndpoints SYNC_SESSION = new ApiEndpoints("/runsessions/v2/sync");
    public static final ApiEndpoints SYNC_SINGLE_SESSION = new ApiEndpoints("/runsessions/v2/{0}/details");
    /**
     * Not a new endpoint but the very same instance as SYNC_SINGLE_SESSION, so both names compare
     * equal with == and build the same path.
     */
    public static final ApiEndpoints RUN_SESSION_DETAIL = SYNC_SINGLE_SESSION;
    public static final ApiEndpoints RUN_SESSION_SYNC_LIST = new ApiEndpoints("/runsessions/synclist");
    public static final ApiEndpoints PHOTO_UPLOAD = new ApiEndpoints("/assets/upload");

    // live tracking
    public static final ApiEndpoints START_LIVE_SESSION = new ApiEndpoints("/runsessions/startSession");
    /**
     * The session id goes into {0} here, as it does for END_LIVE_SESSION below, which uses the
     * prefix without v2.
     */
    public static final ApiEndpoints LIVE_LOCATION_UPDATE = new ApiEndpoints("/runsessions/v2/{0}/live/location");
    public static final ApiEndpoints END_LIVE_SESSION = new ApiEndpoints("/runsessions/{0}/end");

    // routes
    public static final ApiEndpoints ROUTES_SYNC_LIST = new ApiEndpoints("/routes/sync");
    public static final ApiEndpoints ROUTE_SEARCH = new ApiEndpoints("/routes/search");
    public static final ApiEndpoints ROUTE_TRACE = new ApiEndpoints("/routes/{0}/trace");
    /**
     * ROUTE_RATE, ROUTE_FLAG and ROUTE_UNFLAG each take the route id as {0}, so all three need
     * exactly one id parameter.
     */
    public static final ApiEndpoints ROUTE_RATE = new ApiEndpoints("/routes/{0}/ratings");
    public static final ApiEndpoints ROUTE_FLAG = new ApiEndpoints("/routes/{0}/flag");
    public static final ApiEndpoints ROUTE_UNFLAG = new ApiEndpoints("/routes/{0}/unflag");

    // products and purchases
    public static final ApiEndpoints PURCHASE_GOLD = new ApiEndpoints("/payment/v1/purchases.json");
    public static final ApiEndpoints PURCHASE_STORY_RUN = new ApiEndpoints("/products/purchase/storyRun");
    public static final ApiEndpoints PURCHASE_TRAINING_PLAN = new ApiEndpoints("/products/purchase/trainingPlan");
    public static final ApiEndpoints CATEGORIZED_TRAINING_PLANS = new ApiEndpoints("/products/list/trainingplans/category");
    public static final ApiEndpoints TRAINING_PLAN_DETAILS = new ApiEndpoints("/users/me/trainingplans/details");
    /**
     * A user's resource by id: {0} the user id, {1} the resource (training plan) id.
     */
    public static final ApiEndpoints DELETE_RESOURCE = new ApiEndpoints("/training_plans/v1/users/{0}/training_plans/{1}");
    public static final ApiEndpoints REDEEM_PROMO_CODE = new ApiEndpoints("/promotion/redeemCode");

    // misc
    public static final ApiEndpoints REPORT_APP_EVENT = new ApiEndpoints("/appevents/report");
    public static final ApiEndpoints CONNECT_MFP = new ApiEndpoints("/ext/mfp/connect");
    public static final ApiEndpoints DISCONNECT_MFP = new ApiEndpoints("/ext/mfp/disconnect");
    public static final ApiEndpoints GEOLOCATION_SEARCH = new ApiEndpoints("/geolocation/search");
    /**
     * The base URL itself.
     */
    public static final ApiEndpoints EMPTY_POST = new ApiEndpoints("");

    // where shared content is posted
    public static final ApiEndpoints SESSION = new ApiEndpoints("/socialMedia/v2/sportSession");
    /**
     * SESSION, this and the next two paths are read by Endpoint, which builds its own instances
     * from their getPath values, so editing one of these paths changes the matching sharing
     * endpoint too.
     */
    public static final ApiEndpoints ROUTE = new ApiEndpoints("/socialMedia/v2/route");
    public static final ApiEndpoints TRAINING_PLAN = new ApiEndpoints("/socialMedia/v2/trainingPlan");
    public static final ApiEndpoints STATISTICS = new ApiEndpoints("/socialMedia/v2/statistics");
    public static final ApiEndpoints TWITTER_SPORT_SESSION = new ApiEndpoints("/socialMedia/twitter/sportSession");
    public static final ApiEndpoints GPLUS_SPORT_SESSION = new ApiEndpoints("/socialMedia/gplus/sportSession");

    /**
     * Public so that other classes, Endpoint among them, can build endpoints from any path; the
     * path is only handed to the superclass, and nothing here checks it for null or a leading
     * slash.
     */
    public ApiEndpoints(String path) {
        super(path);
    }
}
