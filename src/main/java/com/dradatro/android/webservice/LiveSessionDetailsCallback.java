/*
 * Delivers the details of a live session. A success body is parsed by the ResponseParser and
 * passed on with its status, and a failure is logged with its exception and forwarded unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class LiveSessionDetailsCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser helper;

    LiveSessionDetailsCallback(WebserviceCallback listener, ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "getLiveSessionDetails::onSuccess");
        // There is no null check here, so a null parse result reaches onSuccess as it is.
        listener.onSuccess(status, helper.parse(response));
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "getLiveSessionDetails::onError", exception);
        listener.onError(status, exception, response);
    }
}
