/*
 * Handles the reply of a version-two session upload. A successful body is parsed through the
 * ResponseParser into a RunSessionUploadResponse and handed to the WebserviceCallback, while
 * errors are logged and forwarded unchanged.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;
import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class SessionUploadV2Callback implements ResponseCallback {

    final ResponseParser helper;
    final WebserviceCallback listener;

    SessionUploadV2Callback(ResponseParser helper, WebserviceCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "uploadV2::onSuccess!");
        RunSessionUploadResponse result = (RunSessionUploadResponse) helper.parse(response);

        // A null parse result becomes error code -9 with a fixed message, so the listener never
        // gets a null success; a parsed result is delivered with the original HTTP status.
        if (result == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        } else {
            listener.onSuccess(status, result);
        }
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "uploadV2::onError!", exception);
        listener.onError(status, exception, response);
    }
}
