/*
 * Names each server path as a shared constant instance wrapping one path template. getPath returns
 * the template unchanged, while buildPath fills its numbered placeholders, written {0}, {1} and so
 * on, from a string array. Templates without braces come back exactly as written, so literal parts
 * such as trailing slashes and file extensions reach the caller intact. The final path string is
 * the only instance state.
 */
package com.dradatro.android.webservice.endpoint;

public class ApiEndpoints implements java.io.Serializable {
    /**
     * Each constant is created once when the class is initialised and shared by every caller; the
     * paths carry no host part.
     */
    public static final ApiEndpoints appEventReport = new ApiEndpoints("/appevents/report");
    public static final ApiEndpoints appsMe = new ApiEndpoints("/apps/me");
    public static final ApiEndpoints assetUpload = new ApiEndpoints("/assets/upload");
    public static final ApiEndpoints bodyMeasurementsV2 = new ApiEndpoints("/users/v2/{0}/bodyMeasurements");
    public static final ApiEndpoints checkUserExist = new ApiEndpoints("/auth/checkUserExist");
    /**
     * Six placeholders, {0} to {5}, fill one hyphen-joined path segment and all the query values;
     * buildPath inserts each argument as given with no URL encoding, so a value holding & or ?
     * changes the query itself.
     */
    public static final ApiEndpoints compatibleFirmwares = new ApiEndpoints("/sportDevices/compatibleFirmwares/{0}-{1}?udid={2}&swVersion={3}&hwVersion={4}&fwVersion={5}");
    public static final ApiEndpoints countLiveSessions = new ApiEndpoints("/livetracking/countLiveSessions");
    public static final ApiEndpoints countLiveSessionsBulk = new ApiEndpoints("/livetracking/countLiveSessionsBulk");
    public static final ApiEndpoints facebookHrm = new ApiEndpoints("/socialMedia/facebook/hrm");
    public static final ApiEndpoints facebookSportSession = new ApiEndpoints("/socialMedia/facebook/sportSession");
    /**
     * The trailing slash stays part of the path, since buildPath changes no text outside
     * placeholders.
     */
    public static final ApiEndpoints gamificationSync = new ApiEndpoints("/users/gamification/sync/");
    public static final ApiEndpoints geolocationSearch = new ApiEndpoints("/geolocation/search");
    public static final ApiEndpoints getAllLiveSessions = new ApiEndpoints("/livetracking/getAllLiveSessions");
    public static final ApiEndpoints getFavoritesLiveSessions = new ApiEndpoints("/livetracking/getFavoritesLiveSessions");
    public static final ApiEndpoints getFriendsLiveSessions = new ApiEndpoints("/livetracking/getFriendsLiveSessions");
    public static final ApiEndpoints getLiveSessionDetails = new ApiEndpoints("/livetracking/{0}/getLiveSessionDetails");
    public static final ApiEndpoints getLiveSessions = new ApiEndpoints("/livetracking/getLiveSessions");
    public static final ApiEndpoints getNearByLiveSessions = new ApiEndpoints("/livetracking/getNearByLiveSessions");
    public static final ApiEndpoints gplusHrm = new ApiEndpoints("/socialMedia/gplus/hrm");
    public static final ApiEndpoints gplusSportSession = new ApiEndpoints("/socialMedia/gplus/sportSession");
    public static final ApiEndpoints heartrateDelete = new ApiEndpoints("/users/heartrate/delete");
    public static final ApiEndpoints heartrateSync = new ApiEndpoints("/users/heartrate/sync");
    public static final ApiEndpoints leaderboardCreate = new ApiEndpoints("/leaderboard/{0}/create");
    public static final ApiEndpoints leaderboardDestroy = new ApiEndpoints("/leaderboard/{0}/{1}/destroy");
    public static final ApiEndpoints leaderboardLandingPage = new ApiEndpoints("/leaderboard/{0}/landingPage");
    public static final ApiEndpoints leaderboardStatistics = new ApiEndpoints("/leaderboard/{0}/{1}/statistics");
    public static final ApiEndpoints login = new ApiEndpoints("/auth/login");
    public static final ApiEndpoints loginFb = new ApiEndpoints("/auth/loginFb");
    public static final ApiEndpoints loginV2 = new ApiEndpoints("/auth/v2/login/{0}");
    public static final ApiEndpoints logout = new ApiEndpoints("/auth/logout");
    public static final ApiEndpoints mfpConnect = new ApiEndpoints("/ext/mfp/connect");
    public static final ApiEndpoints mfpDisconnect = new ApiEndpoints("/ext/mfp/disconnect");
    /**
     * Set once in the constructor; buildPath reads it directly rather than through getPath.
     */
    private final String path;
    public static final ApiEndpoints privacySettings = new ApiEndpoints("/rbmc/settings/privacy");
    public static final ApiEndpoints purchases = new ApiEndpoints("/payment/v1/purchases.json");
    /**
     * The 0 here is literal text, not a placeholder, so buildPath leaves this path as written.
     */
    public static final ApiEndpoints rankingsAll = new ApiEndpoints("/rbmc/statistics/rankings/0/all");
    public static final ApiEndpoints redeemCode = new ApiEndpoints("/promotion/redeemCode");
    public static final ApiEndpoints register = new ApiEndpoints("/auth/register");
    public static final ApiEndpoints resetPassword = new ApiEndpoints("/auth/resetPassword");
    public static final ApiEndpoints routeFlag = new ApiEndpoints("/routes/{0}/flag");
    public static final ApiEndpoints routeRatings = new ApiEndpoints("/routes/{0}/ratings");
    public static final ApiEndpoints routeTrace = new ApiEndpoints("/routes/{0}/trace");
    public static final ApiEndpoints routeUnflag = new ApiEndpoints("/routes/{0}/unflag");
    public static final ApiEndpoints routesSearch = new ApiEndpoints("/routes/search");
    public static final ApiEndpoints routesSync = new ApiEndpoints("/routes/sync");
    public static final ApiEndpoints runSessionAdditionalInfo = new ApiEndpoints("/runsessions/{0}/additionalInfo");
    public static final ApiEndpoints runSessionDetails = new ApiEndpoints("/runsessions/{0}/details");
    public static final ApiEndpoints runSessionDetailsV2 = new ApiEndpoints("/runsessions/v2/{0}/details");
    public static final ApiEndpoints runSessionEnd = new ApiEndpoints("/runsessions/{0}/end");
    public static final ApiEndpoints runSessionHeartrate = new ApiEndpoints("/runsessions/{0}/heartrate");
    public static final ApiEndpoints runSessionLiveLocation = new ApiEndpoints("/runsessions/{0}/live/location");
    public static final ApiEndpoints runSessionLiveLocationV2 = new ApiEndpoints("/runsessions/v2/{0}/live/location");
    public static final ApiEndpoints runSessionStart = new ApiEndpoints("/runsessions/startSession");
    public static final ApiEndpoints runSessionSyncList = new ApiEndpoints("/runsessions/synclist");
    public static final ApiEndpoints runSessionSyncV2 = new ApiEndpoints("/runsessions/v2/sync");
    public static final ApiEndpoints runSessionSyncV3 = new ApiEndpoints("/runsessions/v3/sync");
    public static final ApiEndpoints runSessionUpload = new ApiEndpoints("/runsessions/upload");
    public static final ApiEndpoints runSessionUploadManual = new ApiEndpoints("/runsessions/uploadManual");
    public static final ApiEndpoints runSessionUploadV2 = new ApiEndpoints("/runsessions/v2/upload");
    public static final ApiEndpoints settingsApps = new ApiEndpoints("/settings/apps");
    public static final ApiEndpoints socialFacebookSportSessionV2 = new ApiEndpoints("/socialMedia/v2/sportSession/facebook");
    public static final ApiEndpoints socialGplusSportSessionV2 = new ApiEndpoints("/socialMedia/v2/sportSession/gplus");
    public static final ApiEndpoints socialMeV2 = new ApiEndpoints("/socialMedia/v2/me");
    public static final ApiEndpoints socialRouteV2 = new ApiEndpoints("/socialMedia/v2/route");
    public static final ApiEndpoints socialSleepEfficiencyV2 = new ApiEndpoints("/socialMedia/v2/sleepEfficiency");
    public static final ApiEndpoints socialSportSessionV2 = new ApiEndpoints("/socialMedia/v2/sportSession");
    public static final ApiEndpoints socialStatisticsV2 = new ApiEndpoints("/socialMedia/v2/statistics");
    public static final ApiEndpoints socialTrainingPlanV2 = new ApiEndpoints("/socialMedia/v2/trainingPlan");
    public static final ApiEndpoints socialTwitterSportSessionV2 = new ApiEndpoints("/socialMedia/v2/sportSession/twitter");
    public static final ApiEndpoints sportDeviceById = new ApiEndpoints("/users/v2/{0}/sportDevices/{1}");
    public static final ApiEndpoints storyRunPurchase = new ApiEndpoints("/products/purchase/storyRun");
    /**
     * Argument order follows the placeholder numbers: args {"7","3"} give
     * /training_plans/v1/users/7/training_plans/3.
     */
    public static final ApiEndpoints trainingPlanById = new ApiEndpoints("/training_plans/v1/users/{0}/training_plans/{1}");
    public static final ApiEndpoints trainingPlanCategories = new ApiEndpoints("/products/list/trainingplans/category");
    public static final ApiEndpoints trainingPlanDetails = new ApiEndpoints("/users/me/trainingplans/details");
    public static final ApiEndpoints trainingPlanPurchase = new ApiEndpoints("/products/purchase/trainingPlan");
    public static final ApiEndpoints trainingPlansList = new ApiEndpoints("/training_plans/v1/users/{0}/training_plans.json");
    public static final ApiEndpoints trainingStatus = new ApiEndpoints("/rbmc/users/{0}/trainingStatus");
    public static final ApiEndpoints twitterSportSession = new ApiEndpoints("/socialMedia/twitter/sportSession");
    public static final ApiEndpoints updateLiveSession = new ApiEndpoints("/livetracking/updateLiveSession");
    /**
     * With args {"me"}, buildPath yields /users/me, the same text as userMe.
     */
    public static final ApiEndpoints user = new ApiEndpoints("/users/{0}");
    public static final ApiEndpoints userAvatar = new ApiEndpoints("/users/{0}/avatar");
    public static final ApiEndpoints userHeartrate = new ApiEndpoints("/users/{0}/heartrate");
    public static final ApiEndpoints userMe = new ApiEndpoints("/users/me");
    public static final ApiEndpoints sendCheering = new ApiEndpoints("/livetracking/sendCheering");

    /**
     * The public constructor lets callers define endpoints beyond these constants; the path is
     * stored as given, with no check for null or well-formed placeholders.
     */
    public ApiEndpoints(String path) {
        this.path = path;
    }

    // Replaces each "{n}" placeholder in the endpoint's path with args[n].
    public static String buildPath(ApiEndpoints endpoint, String[] args) {
        // A null or empty array returns the template untouched, placeholders included, so
        // buildPath(user, null) gives /users/{0}. A null endpoint throws NullPointerException on
        // every branch, since each one reads endpoint.path.
        if (args == null || args.length == 0) {
            return endpoint.path;
        }
        // Paths with no opening brace skip the loop, so any arguments passed for login or userMe
        // are ignored.
        if (endpoint.path.indexOf("{") < 0) {
            return endpoint.path;
        }
        String result = endpoint.path;
        // Each index i looks for {i} once. Arguments without a matching placeholder are skipped,
        // and placeholders without an argument stay literal: compatibleFirmwares with two args
        // keeps {2} through {5}. A null element is concatenated as the text null.
        for (int i = 0; i < args.length; i++) {
            String placeholder = "{" + String.valueOf(i) + "}";
            // indexOf finds only the first {i}, so a template that repeats a number gets just its
            // first occurrence filled. The search also runs from the start of the partly filled
            // string, so text inserted for an earlier index is searched too.
            int index = result.indexOf(placeholder);
            if (index >= 0) {
                // The path is rebuilt from prefix, argument and suffix. For leaderboardDestroy
                // with {"run","42"}, i=0 turns /leaderboard/{0}/{1}/destroy into
                // /leaderboard/run/{1}/destroy, and i=1 then gives /leaderboard/run/42/destroy.
                String prefix = result.substring(0, index);
                String suffix = result.substring(index + placeholder.length());
                result = prefix + args[i] + suffix;
            }
        }
        return result;
    }

    /**
     * Returns the raw template with its placeholders still in it; callers that need values filled
     * in go through buildPath.
     */
    public String getPath() {
        return this.path;
    }
}
