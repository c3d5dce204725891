/*
 * Logs the outcome of a live session update and relays it to a WebserviceCallback, parsing a
 * success body with the captured ResponseParser first.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class LiveSessionUpdateCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser helper;

    LiveSessionUpdateCallback(WebserviceCallback listener, ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "updateLiveSession::onSuccess");
        // The parsed object goes to onSuccess without a null check, so a null parse result reaches
        // the listener as a null success.
        listener.onSuccess(status, helper.parse(response));
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "updateLiveSession::onError", exception);
        listener.onError(status, exception, response);
    }
}
