// Stand-in for Google Play services fitness (com.google.android.gms.fitness.SessionsApi).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

/**
 * This stub declares only these two calls; the library's SessionsApi also declares startSession
 * and stopSession.
 */
public interface SessionsApi {
    PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request);

    PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request);
}
