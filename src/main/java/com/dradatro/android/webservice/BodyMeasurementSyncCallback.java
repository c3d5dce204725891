/*
 * Ends a body measurement sync request. Both outcomes clear the shared Webservice.syncBusy flag,
 * log, and then notify the WebserviceCallback, and on success the ResponseParser first turns the
 * body into an object.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class BodyMeasurementSyncCallback implements ResponseCallback {
    final WebserviceCallback listener;
    final ResponseParser syncHelper;

    BodyMeasurementSyncCallback(final WebserviceCallback listener, final ResponseParser syncHelper) {
        this.listener = listener;
        this.syncHelper = syncHelper;
    }

    @Override
    public void onSuccess(int status, final String response, final Hashtable<String, String> headers) {
        // The flag is reset before the listener runs, so code called from the listener already
        // sees no sync in progress.
        Webservice.syncBusy.set(false);
        Webservice.Log.d("WebService", "currentlySyncingBodyMeasurements, onSuccess");
        // The parsed result goes on without a null check, together with the server's status.
        listener.onSuccess(status, this.syncHelper.parse(response));
    }

    @Override
    public void onError(int status, final Exception exception, String response, final Hashtable<String, String> headers) {
        Webservice.syncBusy.set(false);
        Webservice.Log.e("WebService", "currentlySyncingBodyMeasurements failed!", exception);
        listener.onError(status, exception, response);
    }
}
