/*
 * Handles the sync-list reply of a session sync for an HttpRequest listener, reporting progress 30
 * and the parsed SyncListResponse without fetching any session details. Webservice.activeRequest
 * is cleared whenever the sync ends here: on error, on HTTP 204 and on a parse failure.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;

import com.dradatro.android.webservice.callback.HttpRequest;
import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

final class SyncListOnlyCallback implements ResponseCallback {
    final HttpRequest listener;
    final ResponseParser syncHelper;

    SyncListOnlyCallback(final HttpRequest httprequest, final ResponseParser responseparser) {
        this.listener = httprequest;
        this.syncHelper = responseparser;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "syncSessions failed!", exception);
        listener.onError(code, exception, body);
        Webservice.activeRequest = null;
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        // A 204 reply is checked before parsing, since it has no body, and is reported as code -5
        // with a null result.
        if (code == 204) {
            listener.onSuccess(-5, null);
            Webservice.activeRequest = null;
        } else {
            Webservice.Log.d("WebService", "syncsessions, syncTask getSessions succeed");
            listener.updateProgress(30);
            Hashtable requestHeaders = Webservice.getHeaders();
            requestHeaders.put("content-type", "application/json");
            final SyncListResponse syncListResponse = (SyncListResponse) syncHelper.parse(body);
            if (syncListResponse == null) {
                // A null parse result is reported as -9 and ends the active request.
                listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                Webservice.activeRequest = null;
            } else {
                // Only this path leaves Webservice.activeRequest set, so the sync is not ended
                // here.
                listener.onSuccess(code, syncListResponse);
            }
        }
    }
}
