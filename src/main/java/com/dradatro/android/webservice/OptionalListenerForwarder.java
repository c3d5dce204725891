/*
 * Forwards a response to a WebserviceCallback that may be null, and drops it when the listener is
 * null.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class OptionalListenerForwarder implements ResponseCallback {

    final WebserviceCallback listener;

    OptionalListenerForwarder(final WebserviceCallback webservicecallback) {
        this.listener = webservicecallback;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        if (listener != null)
            listener.onError(code, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        // The success body is handed over as the raw string with no parsing, and headers are
        // dropped in both callbacks.
        if (listener != null)
            listener.onSuccess(code, body);
    }
}
