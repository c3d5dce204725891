/*
 * Passes a response to an optional WebserviceCallback, parsing a success body with the captured
 * ResponseParser; when the listener is null both callbacks do nothing.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class NullSafeParsingCallback implements ResponseCallback {
    final WebserviceCallback listener;
    final ResponseParser helper;

    NullSafeParsingCallback(final WebserviceCallback listener, final ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String r, Hashtable<String, String> headers) {
        if (this.listener == null) {
            return;
        }
        // An exception thrown by parse or by the listener's onSuccess is caught and reported as -9
        // with the raw body, so onError may follow an onSuccess.
        try {
            listener.onSuccess(status, helper.parse(r));
        } catch (Exception e) {
            listener.onError(-9, e, r);
        }
    }

    @Override
    public void onError(int status, Exception e, String r, Hashtable<String, String> headers) {
        if (this.listener == null) {
            return;
        }
        listener.onError(status, e, r);
    }
}
