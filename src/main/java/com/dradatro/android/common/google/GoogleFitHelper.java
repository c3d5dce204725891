/*
 * Wraps a Google Play services GoogleApiClient built from a caller-supplied builder and relays its
 * connection events to a single GoogleFitCallbacks listener. The helper registers itself as
 * connection callback and failure listener before building, so connect() ends in onConnected or
 * onConnectionFailed here. A failure that has a resolution launches the resolution activity under
 * REQUEST_CODE_RESOLVE_ERR. The host Activity must pass its onActivityResult data to
 * handleActivityResult, which clears resolutionInProgress and reconnects after RESULT_OK.
 */
package com.dradatro.android.common.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;

public class GoogleFitHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GoogleFitCallbacks {

        void onConnected2();

        void onDisconnected();

    }

    protected GoogleFitCallbacks listener;

    protected Activity activity;
    protected GoogleApiClient client;
    /**
     * Set while a resolution activity is showing; later failures are ignored until
     * handleActivityResult or a failed launch clears it.
     */
    protected boolean resolutionInProgress = false;

    public GoogleFitHelper(Activity activity, GoogleApiClient.Builder clientBuilder) {
        this.activity = activity;

        // Registration has to happen before build(), since the built client is given these
        // callbacks nowhere else.
        clientBuilder.addConnectionCallbacks(this);
        clientBuilder.addOnConnectionFailedListener(this);
        client = clientBuilder.build();
    }

    public void connect(GoogleFitCallbacks listener) {
        this.listener = listener;
        // An already connected client is disconnected first, so the fresh connect reports
        // onConnected again to the new listener.
        if (client.isConnected()) {
            client.disconnect();
        }
        client.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        //Called whenever the API client connection is suspended
        listener.onDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LoggerFacade.warning("GoogleFitApp", "Connection failed. Cause: " + result.toString());

        // Without a resolution, the Play services error dialog is shown with request code 0 and
        // the listener is told the connection is gone.
        if (!result.hasResolution()) {
            //Show the localized error dialog
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0).show();
            listener.onDisconnected();
            return;
        }

        if (!resolutionInProgress) {
            //start resolution for result --> ask user to grant permission and come back
            try {
                resolutionInProgress = true;
                result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                LegacyLogger.error("GoogleFitApp", "Exception while starting resolution activity", e);
                resolutionInProgress = false;
                client.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        if (listener != null) {
            listener.onConnected2();
        }
    }

    public static final int REQUEST_CODE_RESOLVE_ERR = 1001;

    public void handleActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            // Cleared for any result code; only RESULT_OK reconnects, and a cancelled resolution
            // reports nothing to the listener.
            resolutionInProgress = false;
            if (Activity.RESULT_OK == responseCode) {
                if (client != null && !client.isConnecting() && !client.isConnected()) {
                    client.connect();
                }
            }
        }
    }

    public GoogleApiClient getClient() {
        return client;
    }
}
