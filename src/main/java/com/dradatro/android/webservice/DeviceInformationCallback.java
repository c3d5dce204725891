/*
 * Converts a device information reply from JSON into a DeviceInformationResponse for the
 * WebserviceCallback and forwards failures unchanged; neither path writes a log entry.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.webservice.data.deviceinformation.DeviceInformationResponse;

import java.util.Hashtable;

final class DeviceInformationCallback implements ResponseCallback {
    final WebserviceCallback listener;

    DeviceInformationCallback(final WebserviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final int code, final String body, final Hashtable<String, String> headers) {
        // The fromJson result goes to onSuccess without a null check, with the server's code.
        final DeviceInformationResponse deviceInformationResponse = Webservice.fromJson(body, DeviceInformationResponse.class);
        this.listener.onSuccess(code, deviceInformationResponse);
    }

    @Override
    public void onError(final int code, final Exception ex, final String body, final Hashtable<String, String> headers) {
        // Code, exception and body are passed on as received, and the headers are dropped.
        this.listener.onError(code, ex, body);
    }
}
