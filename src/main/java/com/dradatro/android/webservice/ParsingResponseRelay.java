/*
 * Relays a response to a WebserviceCallback, parsing a success body through the captured
 * ResponseParser; errors keep their code, exception and body, and headers are left out.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class ParsingResponseRelay implements ResponseCallback {
    final WebserviceCallback listener;
    final ResponseParser helper;

    ParsingResponseRelay(final WebserviceCallback listener, final ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(final int code, final String body, final Hashtable<String, String> headers) {
        // Without a try/catch or null check, an exception from parse escapes onSuccess and a null
        // parse result arrives as a success.
        this.listener.onSuccess(code, this.helper.parse(body));
    }

    @Override
    public void onError(final int code, final Exception ex, final String body, final Hashtable<String, String> headers) {
        this.listener.onError(code, ex, body);
    }
}
