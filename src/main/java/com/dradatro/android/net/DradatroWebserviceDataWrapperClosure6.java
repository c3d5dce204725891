package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.LocationUpdateRequest;

import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.List;

/**
 * Builds a v2 location update for a running session from the buffered location, altitude, speed
 * and heart-rate lists.
 */
final class DradatroWebserviceDataWrapperClosure6 implements WebserviceHelper {
    final int sessionType;
    final List locations;
    final List altitudes;
    final List speeds;
    final List heartRates;
    final CurrentSessionViewModel sessionViewModel;

    DradatroWebserviceDataWrapperClosure6(final int sessionType, final List locations, final List altitudes, final List speeds, final List heartRates, final CurrentSessionViewModel currentSessionViewModel) {
        this.sessionType = sessionType;
        this.locations = locations;
        this.altitudes = altitudes;
        this.speeds = speeds;
        this.heartRates = heartRates;
        this.sessionViewModel = currentSessionViewModel;
    }

    @Override
    public final Object parseResponse(final String s) {
        return DradatroWebserviceDataWrapper.fromJson(s, LocationUpdateResponse.class);
    }

    @Override
    public final Object createRequest(final Object[] array) {
        final LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest();
        // The request is filled by the shared helper, so its contents stay consistent with the end
        // request built in the same way.
        DradatroWebserviceDataWrapper.fillSessionRequest(locationUpdateRequest, sessionType, locations, altitudes, speeds, heartRates, sessionViewModel);
        return locationUpdateRequest;
    }
}
