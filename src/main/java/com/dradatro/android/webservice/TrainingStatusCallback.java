/*
 * Handles the reply of a user training status request. Success bodies are parsed into a
 * UserTrainingStatusResponse and passed to the WebserviceCallback, and request errors are logged
 * and forwarded unchanged.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.user.UserTrainingStatusResponse;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class TrainingStatusCallback implements ResponseCallback {
    final ResponseParser helper;

    final WebserviceCallback listener;

    TrainingStatusCallback(final ResponseParser responseparser, final WebserviceCallback webservicecallback) {
        this.helper = responseparser;
        this.listener = webservicecallback;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "getAppSettings::onError", exception);
        listener.onError(code, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "getAppSettings::onSuccess");
        UserTrainingStatusResponse userTrainingStatusResponse = (UserTrainingStatusResponse) helper.parse(body);
        // When parsing yields null, the listener gets code -9 and a fixed message rather than a
        // null result. A parsed response is delivered with the HTTP status the request returned.
        if (userTrainingStatusResponse == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            listener.onSuccess(code, userTrainingStatusResponse);
        }
    }
}
