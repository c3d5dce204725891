// Stand-in for Google Play services plus, old client (com.google.android.gms.plus.PlusClient). There is
// no Play services here to sign in with: connect() reports SERVICE_MISSING (no resolution) to the
// failure listener on the main thread, and the client never becomes connected.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient implements GooglePlayServicesClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnConnectionFailedListener failedListener;
    private boolean connecting;

    PlusClient(Builder builder) {
        this.failedListener = builder.failedListener;
    }

    @Override
    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    public void clearDefaultAccount() {
        checkConnected();
    }

    public String getAccountName() {
        checkConnected();
        return null;
    }

    public Person getCurrentPerson() {
        checkConnected();
        return null;
    }

    private void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call Connect() and wait for onConnected() to be called.");
        }
    }

    public static class Builder {
        private final OnConnectionFailedListener failedListener;
        private String[] scopes = new String[0];
        private String[] actions = new String[0];

        /**
         * The context and the connection callbacks are dropped here, and scopes or actions set
         * later never reach the client, unlike the real builder, which hands them to the client it
         * builds.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.failedListener = failedListener;
        }

        public Builder setScopes(String... scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder setActions(String... actions) {
            this.actions = actions;
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }
}
