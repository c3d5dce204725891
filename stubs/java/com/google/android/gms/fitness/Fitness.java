// Stand-in for Google Play services fitness (com.google.android.gms.fitness.Fitness). There is no
// fitness service on this host: the APIs' client never connects (see StandInApis), and a call made
// anyway answers with a failed status (API_NOT_CONNECTED) and no data.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.StandInApis;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

public final class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = StandInApis.create("Fitness.SESSIONS_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = StandInApis.create("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = StandInApis.create("Fitness.CONFIG_API");

    public static final Scope SCOPE_ACTIVITY_READ = new Scope("https://www.googleapis.com/auth/fitness.activity.read");
    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
    public static final Scope SCOPE_BODY_READ = new Scope("https://www.googleapis.com/auth/fitness.body.read");
    public static final Scope SCOPE_BODY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.body.write");
    public static final Scope SCOPE_LOCATION_READ = new Scope("https://www.googleapis.com/auth/fitness.location.read");
    public static final Scope SCOPE_LOCATION_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.location.write");

    /**
     * Each call returns a result that has already failed with API_NOT_CONNECTED and never touches
     * the client, whereas the library sends the call through the client to the fitness service.
     */
    public static final SessionsApi SessionsApi = new SessionsApi() {
        @Override
        public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            return notConnected();
        }

        @Override
        public PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
            return PendingResults.immediatePendingResult(
                    SessionReadResult.empty(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
        }
    };

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request) {
            return notConnected();
        }
    };

    public static final ConfigApi ConfigApi = new ConfigApi() {
        @Override
        public PendingResult<Status> disableFit(GoogleApiClient client) {
            return notConnected();
        }
    };

    private Fitness() {
    }

    static PendingResult<Status> notConnected() {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }
}
