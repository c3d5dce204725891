// Stand-in for Google Play services fitness (com.google.android.gms.fitness.HistoryApi).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataDeleteRequest;

public interface HistoryApi {
    /**
     * This stub declares only deleteData; the library's HistoryApi also declares insertData and
     * readData.
     */
    PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request);
}
