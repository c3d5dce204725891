/*
 * Unmarshals a Google+ post reply into a GplusPostResponse through the ResponseParser and passes
 * it to the WebserviceCallback, logging both outcomes.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class GplusPostCallback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    GplusPostCallback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "webService::getSportSessionPostForGooglePlus::onSuccess");

        // A null parse result becomes -9, with the fixed message as exception text and response.
        // Otherwise the checked result goes on with the real status.
        GplusPostResponse result = (GplusPostResponse) helper.parse(response);

        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            listener.onSuccess(status, result);
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "webService::getSportSessionPostForGooglePlus::onError");
        // Failures always reach the listener as 500, so the server's status is lost, and the log
        // line above omits the exception.
        listener.onError(500, exception, response);
    }
}
