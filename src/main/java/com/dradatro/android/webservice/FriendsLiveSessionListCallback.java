/*
 * Parses the live sessions of friends from a successful reply into a LiveSessionListResponse
 * through the ResponseParser and hands it to the WebserviceCallback. Failures are logged and
 * forwarded unchanged.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.livetracking.LiveSessionListResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class FriendsLiveSessionListCallback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    FriendsLiveSessionListCallback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "getLiveSessionsOfFriends::onSuccess");
        // The cast expects the parser to return a LiveSessionListResponse. A null result is
        // reported as -9, with the fixed message used as both the exception text and the response.
        LiveSessionListResponse result = (LiveSessionListResponse) helper.parse(response);

        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            // The listener gets the result of a second parse call on the same body, together with
            // the server's status.
            listener.onSuccess(status, helper.parse(response));
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "getLiveSessionsOfFriends::onError", exception);
        // Status, exception and body are forwarded exactly as received.
        listener.onError(status, exception, response);
    }
}
