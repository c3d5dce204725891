/*
 * Reports the outcome of deleting a heart-rate measurement to the WebserviceCallback, logging each
 * case and passing the status through unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class HeartRateDeleteCallback implements ResponseCallback {

    final WebserviceCallback listener;

    HeartRateDeleteCallback(WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "delete hr measurement succeeded");
        // The raw response string is delivered as the result, without parsing.
        listener.onSuccess(status, response);
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "delete hr measurement error", exception);
        // Status, exception and body go through as received.
        listener.onError(status, exception, response);
    }
}
