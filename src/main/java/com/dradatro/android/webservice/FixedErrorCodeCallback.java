/*
 * Relays a request result to a WebserviceCallback. Success passes the code and raw body through,
 * and any error is reported as -8.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class FixedErrorCodeCallback implements ResponseCallback {
    final WebserviceCallback listener;

    FixedErrorCodeCallback(final WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int code, final String body, final Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "facebook post v2 successfull!");
        this.listener.onSuccess(code, body);
    }

    @Override
    public void onError(final int code, final Exception ex, final String body, final Hashtable<String, String> headers) {
        // The real code and body are folded into a new exception message, with the original
        // exception as its cause; for example, code 404 with body nf gives "status: 404, response:
        // nf".
        this.listener.onError(-8, new Exception("status: " + code + ", response: " + body, ex), body);
        Webservice.Log.e("WebService", "facebook post v2 error!");
    }
}
