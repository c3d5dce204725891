package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.routes.RouteRateRequest;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper that rates a route with the rating given at construction.
 */
final class DradatroWebserviceDataWrapper$16 implements WebserviceHelper {
    final int rating;

    DradatroWebserviceDataWrapper$16(int rating) {
        this.rating = rating;
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, RouteRateResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        RouteRateRequest routeRateRequest = new RouteRateRequest();
        routeRateRequest.setRating(this.rating);
        // The user id is read from user settings when the request is built and is narrowed to int.
        routeRateRequest.setUserId(ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().intValue());
        return routeRateRequest;
    }
}
