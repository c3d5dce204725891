/*
 * Logs the result of a manual session upload and relays it to a WebserviceCallback. A success body
 * is parsed into a RunSessionUploadResponse, and a null result becomes an error, so the listener
 * never gets a null success payload.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class ManualSessionUploadCallback implements ResponseCallback {
    final ResponseParser helper;

    final WebserviceCallback listener;

    ManualSessionUploadCallback(final ResponseParser responseparser, final WebserviceCallback webservicecallback) {
        this.helper = responseparser;
        this.listener = webservicecallback;
    }

    @Override
    public void onError(int code, Exception exception, String body,
                        Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "uploadManualSession::onError!", exception);
        listener.onError(code, exception, body);
    }

    @Override
    public void onSuccess(int code, String body,
                          Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "uploadManual::onSuccess!");
        // The cast assumes the parser returns a RunSessionUploadResponse; any other type throws
        // ClassCastException before either listener call.
        RunSessionUploadResponse runSessionUploadResponse = (RunSessionUploadResponse) helper
                .parse(body);
        if (runSessionUploadResponse == null) {
            listener.onError(
                    -9,
                    new Exception("response is null or empty, or unmarshalling exception"),
                    "response is null or empty, or unmarshalling exception");
        } else {
            // The listener receives -1 here rather than the code passed in, so a successful upload
            // carries no HTTP status for callers.
            listener.onSuccess(-1, runSessionUploadResponse);
        }
    }
}
