/*
 * Handles the reply listing live sessions. Both outcomes are logged and print the response and
 * status to standard output. A body parsed into a LiveSessionListResponse goes to the
 * WebserviceCallback, and errors are forwarded with their original status.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.livetracking.LiveSessionListResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class LiveSessionListCallback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    LiveSessionListCallback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "getLiveSessions::onSuccess");
        System.out.println("response: " + response);
        System.out.println("status: " + status);
        // A null from the parser is checked below, and a non-null result of another type throws
        // ClassCastException at this cast.
        LiveSessionListResponse result = (LiveSessionListResponse) helper.parse(response);

        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            // The listener gets a fresh parse of the same response, not the checked result.
            listener.onSuccess(status, helper.parse(response));
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "getLiveSessions::onError", exception);
        System.out.println("response: " + response);
        System.out.println("status: " + status);

        listener.onError(status, exception, response);
    }
}
