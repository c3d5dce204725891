/*
 * Passes a response to a WebserviceCallback, parsing a success body with the captured
 * ResponseParser; errors go through unchanged and headers are dropped.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class PassThroughParsingCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser helper;

    PassThroughParsingCallback(WebserviceCallback callback, ResponseParser helper) {
        listener = callback;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        // Nothing catches a parse exception here, so it leaves onSuccess, and a null parse result
        // reaches the listener as a success.
        listener.onSuccess(status, helper.parse(response));
    }

    @Override
    public void onError(int status, Exception e, String response, Hashtable<String, String> headers) {
        listener.onError(status, e, response);
    }
}
