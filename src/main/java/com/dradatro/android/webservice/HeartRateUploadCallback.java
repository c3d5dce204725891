/*
 * Reports the result of uploading a heart-rate measurement. On success the body is parsed by the
 * ResponseParser and delivered with the HTTP status, and on failure the status, exception and body
 * are forwarded unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class HeartRateUploadCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser helper;

    HeartRateUploadCallback(WebserviceCallback listener, ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "upload hr measurement succeeded");
        // Whatever the parser returns, null included, is passed on as the result.
        listener.onSuccess(status, helper.parse(response));
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "upload hr measurement error", exception);
        listener.onError(status, exception, response);
    }
}
