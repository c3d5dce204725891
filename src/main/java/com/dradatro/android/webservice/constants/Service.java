/*
 * Holds each server endpoint as a shared Service instance that wraps a path template, in which
 * numbered placeholders such as {0} and {1} stand for values given per request. The constructor is
 * private, so instances are created only here, as the static fields. Callers pick a field and pass
 * it with a params array to resolve, which returns the path with each placeholder replaced by the
 * param at the same index. A few fields are aliases that reference the same instance as another
 * field under a second name.
 */
package com.dradatro.android.webservice.constants;

/**
 * Class representing all the services available on the server
 *
 */
public class Service
{
    // auth
    public static final Service login = new Service("/auth/login");
    /**
     * loginFb is an instance separate from the v2 loginFacebook endpoint below, with its own path.
     */
    public static final Service loginFb = new Service("/auth/loginFb");
    public static final Service loginDradatro = new Service("/auth/v2/login/dradatro");
    public static final Service loginGooglePlus = new Service("/auth/v2/login/google_plus");
    public static final Service loginFacebook = new Service("/auth/v2/login/facebook");
    public static final Service logout = new Service("/auth/logout");
    public static final Service register = new Service("/auth/register");
    public static final Service resetPassword = new Service("/auth/resetPassword");

    // user services
    public static final Service user = new Service("/users/{0}");
    /**
     * usersMe has no placeholder, so resolve returns it unchanged even when params are passed.
     */
    public static final Service usersMe = new Service("/users/me");
    public static final Service appsMe = new Service("/apps/me");

    // run session services
    public static final Service runSessionAdditionalInfo = new Service("/runsessions/{0}/additionalInfo");
    public static final Service assetsUpload = new Service("/assets/upload");
    public static final Service runSessionUpload = new Service("/runsessions/upload");
    public static final Service runSessionUploadV2 = new Service("/runsessions/v2/upload");
    /**
     * resolve(runSessionHeartRate, new String[]{"42"}) gives /runsessions/42/heartrate.
     */
    public static final Service runSessionHeartRate = new Service("/runsessions/{0}/heartrate");
    public static final Service runSessionUploadManual = new Service("/runsessions/uploadManual");
    public static final Service runSessionSyncList = new Service("/runsessions/synclist");
    public static final Service runSessionDetails = new Service("/runsessions/{0}/details");
    /**
     * The v2 details path puts the version segment before the session id, and
     * GET_RUN_SESSION_DETAILS below refers to this same instance.
     */
    public static final Service runSessionDetailsV2 = new Service("/runsessions/v2/{0}/details");

    // promocode services
    public static final Service redeemCode = new Service("/promotion/redeemCode");

    // app event services
    public static final Service appEventsReport = new Service("/appevents/report");

    // live tracking services
    public static final Service startSession = new Service("/runsessions/startSession");
    /**
     * liveLocation and liveLocationV2 both take the session id as param 0; only the prefix
     * differs.
     */
    public static final Service liveLocation = new Service("/runsessions/{0}/live/location");
    public static final Service liveLocationV2 = new Service("/runsessions/v2/{0}/live/location");
    /**
     * endSession takes the session id as param 0, like the live location paths above.
     */
    public static final Service endSession = new Service("/runsessions/{0}/end");

    // settings
    public static final Service settingsApps = new Service("/settings/apps");

    // rankings
    public static final Service rankingsAll = new Service("/rbmc/statistics/rankings/0/all");

    // training status
    public static final Service trainingStatus = new Service("/rbmc/users/{0}/trainingStatus");

    // privacy settings
    public static final Service privacySettings = new Service("/rbmc/settings/privacy");

    // check user exist
    public static final Service checkUserExist = new Service("/auth/checkUserExist");

    // social media services
    public static final Service facebookSportSession = new Service("/socialMedia/facebook/sportSession");
    public static final Service twitterSportSession = new Service("/socialMedia/twitter/sportSession");
    public static final Service facebookHrm = new Service("/socialMedia/facebook/hrm");
    public static final Service gplusSportSession = new Service("/socialMedia/gplus/sportSession");
    public static final Service gplusHrm = new Service("/socialMedia/gplus/hrm");

    // live-tracking services
    public static final Service countLiveSessions = new Service("/livetracking/countLiveSessions");
    /**
     * The live-tracking paths here have no placeholder, and liveSessionDetails is the only one
     * that needs a param.
     */
    public static final Service countLiveSessionsBulk = new Service("/livetracking/countLiveSessionsBulk");
    public static final Service getLiveSessions = new Service("/livetracking/getLiveSessions");
    public static final Service getFriendsLiveSessions = new Service("/livetracking/getFriendsLiveSessions");
    public static final Service getAllLiveSessions = new Service("/livetracking/getAllLiveSessions");
    public static final Service getNearByLiveSessions = new Service("/livetracking/getNearByLiveSessions");
    public static final Service getFavoritesLiveSessions = new Service("/livetracking/getFavoritesLiveSessions");
    /**
     * The session id sits between two fixed segments, so resolve splits the path around {0} and
     * keeps both sides.
     */
    public static final Service liveSessionDetails = new Service("/livetracking/{0}/getLiveSessionDetails");
    public static final Service updateLiveSession = new Service("/livetracking/updateLiveSession");
    public static final Service sendCheering = new Service("/livetracking/sendCheering");

    // routes
    public static final Service routesSync = new Service("/routes/sync");
    public static final Service routesSearch = new Service("/routes/search");
    /**
     * Each route path from here to routeUnflag takes the route id as param 0.
     */
    public static final Service routeTrace = new Service("/routes/{0}/trace");
    public static final Service routeRatings = new Service("/routes/{0}/ratings");
    public static final Service routeFlag = new Service("/routes/{0}/flag");
    public static final Service routeUnflag = new Service("/routes/{0}/unflag");

    // gamification
    public static final Service gamificationSync = new Service("/users/gamification/sync/");

    // social media
    public static final Service facebookSportSessionV2 = new Service("/socialMedia/v2/sportSession/facebook");
    public static final Service twitterSportSessionV2 = new Service("/socialMedia/v2/sportSession/twitter");
    public static final Service gplusSportSessionV2 = new Service("/socialMedia/v2/sportSession/gplus");
    public static final Service sportSessionV2 = new Service("/socialMedia/v2/sportSession");
    public static final Service routeV2 = new Service("/socialMedia/v2/route");
    public static final Service trainingPlanV2 = new Service("/socialMedia/v2/trainingPlan");

    // MFP service
    public static final Service mfpConnect = new Service("/ext/mfp/connect");
    public static final Service mfpDisconnect = new Service("/ext/mfp/disconnect");

    // avatar
    public static final Service userAvatar = new Service("/users/{0}/avatar");

    // user heart rate
    public static final Service userHeartRate = new Service("/users/{0}/heartrate");

    // heart rates
    public static final Service heartRateSync = new Service("/users/heartrate/sync");
    /**
     * bodyMeasurements takes the user id as param 0, while the two heart-rate paths around it have
     * no placeholder.
     */
    public static final Service bodyMeasurements = new Service("/users/v2/{0}/bodyMeasurements");
    public static final Service heartRateDelete = new Service("/users/heartrate/delete");

    // geolocation
    public static final Service geolocationSearch = new Service("/geolocation/search");

    // leaderboard
    public static final Service leaderboardStatistics = new Service("/leaderboard/{0}/{1}/statistics");
    /**
     * leaderboardLanding and leaderboardCreate take one param, while leaderboardStatistics and
     * leaderboardDestroy take two, filled as {0} then {1}.
     */
    public static final Service leaderboardLanding = new Service("/leaderboard/{0}/landingPage");
    public static final Service leaderboardCreate = new Service("/leaderboard/{0}/create");
    public static final Service leaderboardDestroy = new Service("/leaderboard/{0}/{1}/destroy");

    // sync v2 and v3
    public static final Service runSessionSyncV2 = new Service("/runsessions/v2/sync");
    public static final Service runSessionSyncV3 = new Service("/runsessions/v3/sync");

    // story running and training plan params
    public static final Service storyRunPurchase = new Service("/products/purchase/storyRun");
    public static final Service trainingPlanPurchase = new Service("/products/purchase/trainingPlan");
    public static final Service trainingPlanCategories = new Service("/products/list/trainingplans/category");
    /**
     * trainingPlanDetails names the user as me, so it needs no params.
     */
    public static final Service trainingPlanDetails = new Service("/users/me/trainingplans/details");

    //sport devices
    public static final Service sportDeviceSessions = new Service("/users/v2/{0}/sportDevices/{1}");

    // names used by the older callbacks
    public static final Service GET_RUN_SESSION_DETAILS = runSessionDetailsV2;
    /**
     * These aliases are the same objects as the fields they name, so == treats them as equal.
     */
    public static final Service START_LIVE_SESSION = startSession;
    public static final Service routeSearch = routesSearch;

    /**
     * Six placeholders are spread over the path and the query string, and each param is inserted
     * exactly as given; for example, params "a" and "b" for the first two produce
     * /sportDevices/compatibleFirmwares/a-b?udid=... .
     */
    public static final Service compatibleFirmwares = new Service("/sportDevices/compatibleFirmwares/{0}-{1}?udid={2}&swVersion={3}&hwVersion={4}&fwVersion={5}");

    /**
     * The path as string
     */
    private final String path;

    /**
     * Constructor
     *
     * @param path the path used by the service
     */
    private Service(String path)
    {
        // The template is stored as given and is never changed; resolve builds a new string each
        // time.
        this.path = path;
    }

    /**
     * Get the Service path
     *
     * @param service the service
     * @param params  the params to parse
     * @return the path for that service
     */
    public static String resolve(Service service, String[] params)
    {
        // no params, we can return the path
        if (params == null || params.length == 0)
        {
            // With null or empty params the template comes back with its placeholders intact, so
            // /users/{0} stays /users/{0}.
            return service.getPath();
        }

        // does the path contain a param placeholder?
        if (service.getPath().indexOf("{") < 0)
        {
            // we have params but no placeholder: return path
            return service.getPath();
        }

        // replace the params
        String path = service.getPath();
        // Index i targets only the text {i}, and only its first occurrence in the current path.
        for (int i = 0; i < params.length; i++)
        {
            // get the placeholder at that index
            String placeholder = "{" + String.valueOf(i) + "}";
            // check if it exists
            int index = path.indexOf(placeholder);
            if (index < 0)
            {
                // A param with no placeholder of its own, such as a second param for a
                // one-placeholder path, is skipped.
                continue;
            }

            // Cutting the path around the match and joining the param between the two sides
            // replaces just this one occurrence.
            String leftSide = path.substring(0, index);
            String rightSide = path.substring(index + placeholder.length());

            // Trace for leaderboardDestroy with {"7","x"}: the path becomes
            // /leaderboard/7/{1}/destroy, then /leaderboard/7/x/destroy. A null entry is joined as
            // the text null.
            path = leftSide + params[i] + rightSide;
        }

        // Placeholders with no matching param remain in the result; for example, one param given
        // to leaderboardStatistics leaves {1} in place.
        return path;

    }

    /**
     * @return the path for the service
     */
    public final String getPath()
    {
        return this.path;
    }
}
