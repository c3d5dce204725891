package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper that fetches run session details.
 */
final class DradatroWebserviceDataWrapper$2 implements WebserviceHelper {
    DradatroWebserviceDataWrapper$2() {
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RunSessionDetailResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        // Builds a fresh detail request on every call, asking for all four traces.
        return DradatroWebserviceDataWrapper.access$3300();
    }
}
