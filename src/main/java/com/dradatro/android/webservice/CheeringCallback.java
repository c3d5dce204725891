/*
 * Relays the result of a cheering request to a WebserviceCallback and logs both outcomes.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class CheeringCallback implements ResponseCallback {

    final WebserviceCallback listener;

    CheeringCallback(WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "sendCheering::onSuccess");
        // The response body is dropped, so the listener gets only the status and a null result.
        listener.onSuccess(status, null);
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "sendCheering::onError", exception);
        // Status, exception and body pass through exactly as received.
        listener.onError(status, exception, response);
    }
}
