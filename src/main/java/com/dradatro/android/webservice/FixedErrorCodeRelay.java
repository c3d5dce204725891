package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

/**
 * Forwards the raw success body as is, but reports every error under the fixed code -8.
 */
final class FixedErrorCodeRelay implements ResponseCallback {
    final WebserviceCallback listener;

    FixedErrorCodeRelay(final WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int n, final String s, final Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "facebook post v2 successfull!");
        this.listener.onSuccess(n, s);
    }

    @Override
    public void onError(final int n, final Exception ex, final String s, final Hashtable<String, String> headers) {
        // The real status and body are kept inside the wrapped exception's message, for example
        // "status: 403, response: {...}", because the code passed on is always -8.
        this.listener.onError(-8, new Exception("status: " + n + ", response: " + s, ex), s);
        Webservice.Log.e("WebService", "facebook post v2 error!");
    }
}
