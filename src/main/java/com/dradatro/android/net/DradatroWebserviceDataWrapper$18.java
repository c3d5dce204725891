package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.routes.RouteFlagResponse;

import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper that sends no request body and parses a RouteFlagResponse.
 */
final class DradatroWebserviceDataWrapper$18 implements WebserviceHelper {
    DradatroWebserviceDataWrapper$18() {
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RouteFlagResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        // This helper sends no body.
        return null;
    }
}
