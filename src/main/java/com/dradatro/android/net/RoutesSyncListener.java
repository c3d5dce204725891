/*
 * Handles the replies of route sync requests. A sync-list reply has its route infos and each route
 * directory saved through the content provider manager, and its server time is stored as the time
 * the routes list was updated. The nested TraceListener saves one route's trace, Base64-encoded
 * together with its GPS point count, under the route id it was built with. Both listeners report
 * errors to subclasses as the status code alone. Both call onComplete after any success callback,
 * even when the result was null or of another type.
 */
package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;

import com.dradatro.android.common.util.StringUtil;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.io.IOException;
import java.util.Collection;

public abstract class RoutesSyncListener implements NetworkListener {
    private Context appContext = null;

    public RoutesSyncListener(Context appContext) {
        // Only the application context is kept, so a shorter-lived context passed in is not held;
        // a null argument throws here.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void onSuccess(int code, Object result) {
        if (result != null && result instanceof SyncListResponse) {
            SyncListResponse response = (SyncListResponse) result;

            Collection<RouteInfo> routeInfos = response.getRoutes();
            ContentProviderManager.getInstance(appContext).saveRouteInfos(routeInfos);

            for (RouteDirectorySyncList dir : response.getRouteDirectories()) {
                ContentProviderManager.getInstance(appContext).saveRouteDirectory(dir);
            }

            ContentProviderManager.getInstance(appContext).getRouteCount();

            // The server's time from the response, not the device clock, marks the last routes
            // list update.
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.set(response.getNow());
        }

        // Runs for every success callback, including one whose result was skipped.
        onComplete();
    }

    @Override
    public void onError(int code, Exception error, String message) {
        // The error and message are not passed on.
        onFailed(code);
    }

    protected abstract void onComplete();

    protected abstract void onFailed(int code);

    public abstract static class TraceListener implements NetworkListener {
        private String routeId = null;
        private Context appContext = null;

        public TraceListener(Context appContext, String routeId) {
            this.appContext = appContext.getApplicationContext();
            this.routeId = routeId;
        }

        @Override
        public void onSuccess(int code, Object result) {
            if (result != null && result instanceof RouteTraceResponse) {
                RouteTraceResponse traceResponse = (RouteTraceResponse) result;
                try {
                    String trace = null;
                    int gpsCount = 0;

                    TraceData traceData = traceResponse.getRouteTrace();
                    if (traceData != null) {
                        trace = traceData.getTrace();
                        // A missing count is saved as 0.
                        gpsCount =  traceData.getCount() != null ? traceData.getCount() : 0;
                    }

                    // When no trace data came back, null is handed to the encoder; otherwise the
                    // trace bytes use the platform default charset.
                    byte[] encodedTrace = StringUtil.encodeBase64(trace == null ? null : trace.getBytes());
                    ContentProviderManager.getInstance(appContext).saveRouteTrace(routeId, encodedTrace, gpsCount);
                } catch (IOException e) {
                    // the trace could not be encoded, nothing is saved
                }
            }

            // Called even when nothing was saved, for a result of another type or a failed
            // encoding.
            onComplete();
        }

        @Override
        public void onError(int code, Exception error, String message) {
            // Only the status code reaches subclasses; the error and message are dropped.
            onFailed(code);
        }

        protected abstract void onComplete();

        protected abstract void onFailed(int code);
    }
}
