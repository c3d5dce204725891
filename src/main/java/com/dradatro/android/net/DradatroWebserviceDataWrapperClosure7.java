package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionEndRequest;

import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.List;

/**
 * Builds the v2 end-of-session request from the same kind of buffered data used for location
 * updates.
 */
final class DradatroWebserviceDataWrapperClosure7 implements WebserviceHelper {
    final int sessionType;
    final List locations;
    final List altitudes;
    final List speeds;
    final List heartRates;
    final CurrentSessionViewModel sessionViewModel;

    DradatroWebserviceDataWrapperClosure7(final int sessionType, final List locations, final List altitudes, final List speeds, final List heartRates, final CurrentSessionViewModel currentSessionViewModel) {
        this.sessionType = sessionType;
        this.locations = locations;
        this.altitudes = altitudes;
        this.speeds = speeds;
        this.heartRates = heartRates;
        this.sessionViewModel = currentSessionViewModel;
    }

    @Override
    public final Object parseResponse(final String s) {
        // The response body is ignored; callers always receive null here.
        return null;
    }

    @Override
    public final Object createRequest(final Object[] array) {
        final RunSessionEndRequest runSessionEndRequest = new RunSessionEndRequest();
        DradatroWebserviceDataWrapper.fillSessionRequest(runSessionEndRequest, sessionType, locations, altitudes, speeds, heartRates, sessionViewModel);
        return runSessionEndRequest;
    }
}
