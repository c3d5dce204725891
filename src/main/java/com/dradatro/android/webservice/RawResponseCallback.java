package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

/**
 * Passes status and raw body straight to the listener on both paths, without parsing; response
 * headers are dropped.
 */
final class RawResponseCallback implements ResponseCallback {
    final WebserviceCallback listener;

    RawResponseCallback(final WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int n, final String s, final Hashtable<String, String> headers) {
        this.listener.onSuccess(n, s);
    }

    @Override
    public void onError(final int n, final Exception ex, final String s, final Hashtable<String, String> headers) {
        this.listener.onError(n, ex, s);
    }
}
