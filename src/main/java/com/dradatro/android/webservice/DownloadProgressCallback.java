package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

/**
 * Response callback that forwards the result to a DownloadCallback, pushing progress to 100 before
 * the success is reported.
 */
final class DownloadProgressCallback implements ResponseCallback {
    final DownloadCallback listener;

    DownloadProgressCallback(DownloadCallback downloadcallback) {
        this.listener = downloadcallback;
    }

    @Override
    public void onError(int i, Exception exception, String s, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "Login Failed (uploadAdditionalSessionInfo!", exception);
        listener.onError(i, exception, s);
    }

    @Override
    public void onSuccess(int i, String s, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "Login succeed (uploadAdditionalSessionInfo)!");
        // Progress is set to 100 first so the listener sees the bar complete before onSuccess
        // runs.
        listener.updateProgress(100);
        listener.onSuccess(i, s);
    }
}
