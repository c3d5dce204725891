/*
 * Adapts a raw response callback to a WebserviceCallback without any logging, parsing success
 * bodies through the ResponseParser and passing errors on unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class UnloggedParsingAdapter implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser helper;

    UnloggedParsingAdapter(WebserviceCallback listener, ResponseParser helper) {
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        // Unlike the other callbacks, this one has no null check, so a failed parse reaches
        // onSuccess as a null result.
        listener.onSuccess(status, helper.parse(response));
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        listener.onError(status, exception, response);
    }
}
