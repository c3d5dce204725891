package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

/**
 * Plain forwarder; the listener may be null, in which case the result is ignored.
 */
final class OptionalListenerForwarder implements ResponseCallback {

    final WebserviceCallback listener;

    OptionalListenerForwarder(final WebserviceCallback webservicecallback) {
        this.listener = webservicecallback;
    }

    @Override
    public void onError(int i, Exception exception, String s, Hashtable<String, String> headers){
        if (listener != null)
            listener.onError(i, exception, s);
    }

    @Override
    public void onSuccess(int i, String s, Hashtable<String, String> headers){
        // The raw body is passed through without parsing.
        if (listener != null)
            listener.onSuccess(i, s);
    }
}
