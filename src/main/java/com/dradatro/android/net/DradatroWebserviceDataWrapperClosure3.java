package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionStartRequest;

import com.dradatro.android.webservice.WebserviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a run-session start request; the response is reduced to the server's run session id.
 */
final class DradatroWebserviceDataWrapperClosure3 implements WebserviceHelper {
    final boolean allowCheering;
    final String fbAccessToken;
    final boolean requestRetry;
    final Boolean shareOnlyWithFriends;
    final int sportTypeId;
    final long startTime;
    final String routeId;

    DradatroWebserviceDataWrapperClosure3(boolean allowCheering, String fbAccessToken, boolean requestRetry, Boolean shareOnlyWithFriends, int sportTypeId, long startTime, String routeId) {
        this.allowCheering = allowCheering;
        this.fbAccessToken = fbAccessToken;
        this.requestRetry = requestRetry;
        this.shareOnlyWithFriends = shareOnlyWithFriends;
        this.sportTypeId = sportTypeId;
        this.startTime = startTime;
        this.routeId = routeId;
    }

    @Override
    public final Object parseResponse(String json) {
        return parseRunSessionId(json);
    }

    @Override
    public final Object createRequest(Object[] args) {
        RunSessionStartRequest request = new RunSessionStartRequest();
        request.setAllowCheering(this.allowCheering);
        request.setFbAccessToken(this.fbAccessToken);
        request.setRequestRetry(this.requestRetry);
        request.setShareOnlyWithFriends(this.shareOnlyWithFriends);
        request.setSportTypeId(this.sportTypeId);
        request.setStartTime(this.startTime);
        request.setRouteId(this.routeId);
        // a Boolean passed as first argument overrides the retry flag
        if(args != null && args.length > 0 && args[0] != null && args[0] instanceof Boolean) {
            request.setRequestRetry(((Boolean)args[0]).booleanValue());
        }

        return request;
    }

    // returns -1 when the response holds no valid run session id
    private static Integer parseRunSessionId(String json) {
        Integer runSessionId;
        try {
            runSessionId = new JSONObject(json).getInt("runSessionId");
        } catch (JSONException e) {
            runSessionId = -1;
        }
        return runSessionId;
    }
}
