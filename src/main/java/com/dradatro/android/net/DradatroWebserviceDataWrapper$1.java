package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper for uploading a run session, parsing the reply as RunSessionUploadResponse.
 */
final class DradatroWebserviceDataWrapper$1 implements WebserviceHelper {
    final Context context;
    final int sessionId;

    DradatroWebserviceDataWrapper$1(Context context, int sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RunSessionUploadResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        // Reads the stored upload request on each call, so it reflects the database at send time.
        // The varargs are not used.
        return ContentProviderManager.getInstance(this.context).getRunSessionUploadRequest(this.sessionId);
    }
}
