/*
 * Turns the reply to the Google+ sport-session post request into a WebserviceCallback call. A
 * success body is parsed by the ResponseParser and cast to GplusPostResponse, and any HTTP failure
 * is passed on.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

/**
 * Same handling as GplusPostCallback: parses a GplusPostResponse.
 */
final class GplusPostResultCallback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    GplusPostResultCallback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "webService::getSportSessionPostForGooglePlus::onSuccess");

        // The cast throws ClassCastException if the parser returns another type.
        GplusPostResponse result = (GplusPostResponse) helper.parse(response);

        // A null parse result is reported as error -9 with a fixed message, even though the HTTP
        // call succeeded.
        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            listener.onSuccess(status, result);
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "webService::getSportSessionPostForGooglePlus::onError");
        // The received status is replaced by 500, while the exception and raw body go through
        // unchanged.
        listener.onError(500, exception, response);
    }
}
