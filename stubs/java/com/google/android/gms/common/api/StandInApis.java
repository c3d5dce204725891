// Stand-in helper for the Play services APIs that no served jar holds (fitness, plus): it makes the
// Api objects that the served GoogleApiClient.Builder.addApi takes. Their client finds no Play
// services on this host, so connecting reports SERVICE_MISSING, as the real client does on a device
// without Play services. Written against the client types of play-services-basement 8.4.0.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class StandInApis {
    private StandInApis() {
    }

    public static <O extends Api.ApiOptions> Api<O> create(String name) {
        return new Api<O>(name, new ClientBuilder<O>(), new Api.zzc<MissingServiceClient>());
    }

    static final class ClientBuilder<O> extends Api.zza<MissingServiceClient, O> {
        @Override
        public MissingServiceClient zza(Context context, Looper looper, com.google.android.gms.common.internal.zzf settings,
                O options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new MissingServiceClient();
        }
    }

    /** A client of a service that is not there: it never connects. */
    static final class MissingServiceClient implements Api.zzb {
        @Override
        public void zza(GoogleApiClient.zza progress) {
            progress.zza(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(com.google.android.gms.common.internal.zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
