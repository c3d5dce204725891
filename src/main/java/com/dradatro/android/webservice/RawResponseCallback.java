/*
 * Bridges a ResponseCallback to a WebserviceCallback. The status code and body pass through
 * unchanged, and the response headers are dropped. The listener is called without a null check, so
 * it must be non-null.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class RawResponseCallback implements ResponseCallback {
    final WebserviceCallback listener;

    RawResponseCallback(final WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int code, final String body, final Hashtable<String, String> headers) {
        this.listener.onSuccess(code, body);
    }

    @Override
    public void onError(final int code, final Exception ex, final String body, final Hashtable<String, String> headers) {
        this.listener.onError(code, ex, body);
    }
}
