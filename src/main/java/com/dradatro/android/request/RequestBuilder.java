package com.dradatro.android.request;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.webservice.ServerRequest;
import com.dradatro.android.webservice.constants.ApiEndpoints;

import java.util.HashMap;

/**
 * Requests the app sends at start: the app event report, the logins with stored credentials and
 * the app settings query.
 */
public class RequestBuilder {

    /**
     * Reports an app event (action, optional parameters, time in ms) to the server.
     */
    public static ServerRequest<ReportAppEventRequest, Void> build(String action, String parameters, long date) {
        return new ServerRequest<ReportAppEventRequest, Void>("POST", ApiEndpoints.REPORT_APP_EVENT, ServerRequestFactory.reportAppEvent(action, parameters, date));
    }

    public static ServerRequest<LoginUserRequest, LoginUserResponse> forDradatroLogin(String email, String password) {
        return RequestFactory.createLoginRequest(email, password);
    }

    public static ServerRequest<LoginFacebookUserRequest, LoginUserResponse> forFacebookLogin(String accessToken) {
        return RequestFactory.createFacebookLoginRequest(accessToken);
    }

    /**
     * Query parameters of the app settings request. The headers already carry the app key,
     * version, device and locale, so there are none to add.
     */
    public static HashMap<String, String> forAppSettings() {
        return new HashMap<String, String>();
    }
}
