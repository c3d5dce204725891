/*
 * Relays a response to a WebserviceCallback that may be null, parsing success bodies with the
 * captured ResponseParser; a null listener makes both callbacks return at once.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class NullSafeParsingAdapter implements ResponseCallback {
    final WebserviceCallback listener;
    final ResponseParser helper;

    NullSafeParsingAdapter(final WebserviceCallback listener, final ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String r, Hashtable<String, String> headers) {
        if (this.listener == null) {
            return;
        }
        // Exceptions from parse or from the listener's onSuccess go to onError as -9 with the raw
        // body, so one response can produce onSuccess followed by onError.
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
