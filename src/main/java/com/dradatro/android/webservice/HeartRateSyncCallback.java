/*
 * Handles the reply to the heart-rate sync request. Both outcomes clear the shared
 * Webservice.liveTrackingBusy flag, then a success body is parsed by the ResponseParser and an
 * error is forwarded as received.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class HeartRateSyncCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final ResponseParser syncHelper;

    HeartRateSyncCallback(WebserviceCallback listener, ResponseParser syncHelper) {
        this.listener = listener;
        this.syncHelper = syncHelper;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        // Cleared first, so the flag is already false when the listener is called.
        Webservice.liveTrackingBusy.set(false);
        Webservice.Log.d("WebService", "syncHr, onSuccess");
        listener.onSuccess(status, syncHelper.parse(response));
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        // Cleared on failure too, so an error does not leave the flag set.
        Webservice.liveTrackingBusy.set(false);
        Webservice.Log.e("WebService", "syncSessions failed!", exception);
        listener.onError(status, exception, response);
    }
}
