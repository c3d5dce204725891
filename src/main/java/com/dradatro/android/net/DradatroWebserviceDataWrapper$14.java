package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.routes.RouteSyncRequest;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;

import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper for syncing the route list.
 */
final class DradatroWebserviceDataWrapper$14 implements WebserviceHelper {
    DradatroWebserviceDataWrapper$14() {
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, SyncListResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        RouteSyncRequest routeSyncRequest = new RouteSyncRequest();
        // Sends the stored time of the last route-list update taken from the app settings.
        routeSyncRequest.setRoutesUpdatedAt(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get());
        return routeSyncRequest;
    }
}
