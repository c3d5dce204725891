// Stand-in for Google Play services' old client interface (com.google.android.gms.common.GooglePlayServicesClient,
// removed from the served versions), as PlusClient implements it.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
