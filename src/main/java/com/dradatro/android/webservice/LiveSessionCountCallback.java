/*
 * Handles the reply to the bulk count of live sessions. Each outcome is logged and its response
 * and status printed to standard output. A parsed CountLiveSessionsBulkResponse goes to the
 * WebserviceCallback, and errors keep their status.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.livetracking.CountLiveSessionsBulkResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class LiveSessionCountCallback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    LiveSessionCountCallback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "getNumberOfLiveSessionsBulk::onSuccess");
        System.out.println("response: " + response);
        System.out.println("status: " + status);
        // The cast throws ClassCastException if the parser yields another type.
        CountLiveSessionsBulkResponse result = (CountLiveSessionsBulkResponse) helper.parse(response);

        // An empty or unparseable body becomes error -9 with a fixed message instead of a success.
        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            // The response is parsed a second time here, and that result is what the listener
            // receives.
            listener.onSuccess(status, helper.parse(response));
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "getNumberOfLiveSessionsBulk::onError", exception);
        System.out.println("response: " + response);
        System.out.println("status: " + status);

        listener.onError(status, exception, response);
    }
}
