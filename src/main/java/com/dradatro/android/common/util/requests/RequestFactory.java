/*
 * Builds ready-to-send HttpRequest objects for the account, user-data, Facebook profile and
 * leaderboard calls. Most factories hand an endpoint and a parser, taken from ServerRequestFactory
 * or UserHelper, to the private post helper, which always uses the POST method. The Facebook
 * profile and leaderboard requests instead carry their own parsers, which read the JSON answer
 * through Webservice.fromJson into the response class.
 */
package com.dradatro.android.common.util.requests;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsRequest;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;

import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.network.HttpRequest;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.constants.ApiEndpoints;

/**
 * Ready-to-send requests for HttpRequestSender: each pairs an endpoint and method with the
 * parser from ServerRequestFactory (or UserHelper) that builds its bean and reads its answer.
 */
public class RequestFactory {

    /**
     * The Facebook profile of the signed-in Facebook user.
     */
    public static final ApiEndpoints FACEBOOK_ME = new ApiEndpoints("https://graph.facebook.com/me");

    /**
     * The statistics of one leaderboard ({0}) for one scope ({1}: "global" or "friends").
     */
    public static final ApiEndpoints LEADERBOARD_STATISTICS = new ApiEndpoints("/leaderboard/{0}/{1}/statistics");

    /**
     * Every factory that goes through here can return null, so callers must check the result
     * before sending it.
     */
    private static <Q, R> HttpRequest<Q, R> post(ApiEndpoints endpoint, ResponseParser<Q, R> parser) {
        // A null parser gives no request at all rather than a request that could not build its
        // body or read its answer.
        return parser == null ? null : new HttpRequest<Q, R>("POST", endpoint, parser);
    }

    public static HttpRequest<RegisterUserRequest, RegisterUserResponse> createRegisterUserRequest(RegisterUserRequest request) {
        // The caller's bean goes to ServerRequestFactory.registerUser unchanged; the endpoint is
        // always REGISTER_USER.
        return post(ApiEndpoints.REGISTER_USER, ServerRequestFactory.registerUser(request));
    }

    public static HttpRequest<LoginUserRequest, LoginUserResponse> createLoginRequest(String email, String password) {
        // Email and password go only to the parser from ServerRequestFactory.loginUser; the
        // request itself holds the endpoint and method.
        return post(ApiEndpoints.LOGIN_USER, ServerRequestFactory.loginUser(email, password));
    }

    public static HttpRequest<LoginFacebookUserRequest, LoginUserResponse> createFacebookLoginRequest(String accessToken) {
        return post(ApiEndpoints.LOGIN_FACEBOOK_USER, ServerRequestFactory.loginFacebookUser(accessToken));
    }

    public static HttpRequest<CheckUserExistRequest, CheckUserExistResponse> createCheckUserExistRequest(String email, long fbUserId) {
        // A fbUserId is always passed, as a primitive long, even for a check that is by email.
        return post(ApiEndpoints.CHECK_USER_EXISTS, ServerRequestFactory.checkUserExist(email, fbUserId));
    }

    /**
     * Looks the Facebook user up on the server: the same check as createCheckUserExistRequest.
     */
    public static HttpRequest<CheckUserExistRequest, CheckUserExistResponse> createFacebookUserRequest(String email, long fbUserId) {
        // Both names return the same endpoint and parser, so a change to
        // createCheckUserExistRequest changes this request too.
        return createCheckUserExistRequest(email, fbUserId);
    }

    public static HttpRequest<ResetPasswordRequest, Void> createResetPasswordRequest(String email) {
        return post(ApiEndpoints.RESET_PASSWORD, ServerRequestFactory.resetPassword(email));
    }

    /**
     * The signed-in user's data; routesUpdatedAt (may be null) limits the routes sent back.
     */
    public static HttpRequest<MeRequest, at.dradatro.server.comm.resources.data.user.MeResponse> createUserDataRequest(Long routesUpdatedAt) {
        // This is the only factory here whose parser comes from UserHelper; routesUpdatedAt is
        // passed on as given, null included.
        return post(ApiEndpoints.ME, UserHelper.createMeRequest(routesUpdatedAt));
    }

    public static HttpRequest<Void, FacebookMeResponse> createFacebookMeRequest() {
        // This is a GET to the absolute FACEBOOK_ME address, not to one of the server's relative
        // paths.
        return new HttpRequest<Void, FacebookMeResponse>("GET", FACEBOOK_ME, new ResponseParser<Void, FacebookMeResponse>() {
            @Override
            public FacebookMeResponse parse(String response) {
                return Webservice.fromJson(response, FacebookMeResponse.class);
            }

            @Override
            public Void buildRequest(Object... args) {
                // A GET has no body, so no request bean is built.
                return null;
            }
        });
    }

    /**
     * Ranks rankStart to rankEnd (and ranksAroundUser around the user, when given) of the
     * worldwide or the friends leaderboard of a year, month or week; the leaderboard itself is
     * chosen when the request is sent.
     */
    public static HttpRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> createLeaderboardRequest(final int rankEnd, final int rankStart, final Integer ranksAroundUser, boolean isGlobal, Integer month, Integer week, Integer year) {
        // The second path value is "global" when isGlobal is true, otherwise "friends"; for
        // example, isGlobal false gives /leaderboard/{0}/friends/statistics.
        HttpRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> request = new HttpRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse>("POST", LEADERBOARD_STATISTICS, new String[]{null, isGlobal ? "global" : "friends"}, null, new ResponseParser<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse>() {
            @Override
            public LeaderboardStatisticsResponse parse(String response) {
                return Webservice.fromJson(response, LeaderboardStatisticsResponse.class);
            }

            @Override
            public LeaderboardStatisticsRequest buildRequest(Object... args) {
                // The args are ignored: the bean is built from the captured final parameters, so
                // each build gives the same values.
                LeaderboardStatisticsRequest statisticsRequest = new LeaderboardStatisticsRequest();
                // The parameters come in the order end then start, so createLeaderboardRequest(50,
                // 1, ...) sets rangeTop 1 and rangeBottom 50.
                statisticsRequest.setRangeTop(rankStart);
                statisticsRequest.setRangeBottom(rankEnd);
                // ranksAroundUser is an Integer and is passed on as it is, so it may be null.
                statisticsRequest.setRanksAroundUser(ranksAroundUser);
                return statisticsRequest;
            }
        });
        // The period goes on as query parameters set after construction, not in the bean; all
        // three are Integer and may be null.
        request.addQueryParam("year", year);
        request.addQueryParam("month", month);
        request.addQueryParam("week", week);
        return request;
    }
}
