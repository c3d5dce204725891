/*
 * Completes a download for a DownloadCallback. On success it reports full progress and then the
 * raw body, and on failure it logs and forwards the error unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

final class DownloadProgressCallback implements ResponseCallback {
    final DownloadCallback listener;

    DownloadProgressCallback(DownloadCallback downloadcallback) {
        this.listener = downloadcallback;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "Login Failed (uploadAdditionalSessionInfo!", exception);
        listener.onError(code, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "Login succeed (uploadAdditionalSessionInfo)!");
        // Progress is set to 100 before onSuccess, so the listener sees completion before the
        // result arrives.
        listener.updateProgress(100);
        listener.onSuccess(code, body);
    }
}
