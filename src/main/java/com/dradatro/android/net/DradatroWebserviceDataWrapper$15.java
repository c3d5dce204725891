package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;

import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper that sends no request body and parses a RouteTraceResponse.
 */
final class DradatroWebserviceDataWrapper$15 implements WebserviceHelper {
    DradatroWebserviceDataWrapper$15() {
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RouteTraceResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        // This helper sends no body.
        return null;
    }
}
