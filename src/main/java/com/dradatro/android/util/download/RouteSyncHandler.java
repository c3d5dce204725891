/*
 * Handles the webservice reply to a route sync request. For a SyncListResponse, the route infos
 * and route directories are stored through ContentProviderDataManager and the response's time
 * stamp is recorded as the last route list update. If the subclass asks for it, a trace request is
 * then started for each locally known route. Subclasses supply shouldLoadTraces and receive every
 * success and error through onPostSuccess and onPostError. Replies of any other type are passed on
 * without being stored. TraceCallback stores the returned trace blob for one route before
 * forwarding the reply to its own hooks.
 */
package com.dradatro.android.util.download;

import android.content.Context;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;

import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public abstract class RouteSyncHandler implements WebserviceCallback
{

    private Context ctx;

    public RouteSyncHandler(Context ctx)
    {
        // Keeping the application context rather than the given one keeps a shorter-lived context
        // from being held while requests are pending.
        this.ctx = ctx.getApplicationContext();
    }

    @Override
    public void onSuccess(int requestId, Object result)
    {
        if (result != null && (result instanceof SyncListResponse))
        {
            SyncListResponse syncListResponse = (SyncListResponse) result;

            Collection<RouteInfo> routeInfos = syncListResponse.getRoutes();
            ContentProviderDataManager.getInstance(ctx).saveRouteInfos(routeInfos);

            for (RouteDirectorySyncList routeDir : syncListResponse.getRouteDirectories())
            {
                ContentProviderDataManager.getInstance(ctx).saveRouteDirectory(routeDir);
            }

            ContentProviderDataManager.getInstance(ctx).getSessionCountAll();

            // The time reported in the response (getNow), not the device clock, is stored as the
            // moment the route list was last updated.
            SettingsManager.getGeneralSettings().routesListUpdatedAt.set(syncListResponse.getNow());

            if (shouldLoadTraces())
            {
                // Traces are requested in the background; onPostSuccess is still called for this response.
                this.loadTraces();
            }
            this.onPostSuccess(requestId, syncListResponse);
        }
        else
        {
            this.onPostSuccess(requestId, result);
        }
    }

    @Override
    public void onError(int error, Exception exception, String response)
    {
        this.onPostError(error, exception, response);
    }

    /**
     * This method determines whether or not inside this routesync handler the traces should be retrieved for
     * all routes.
     */
    protected abstract boolean shouldLoadTraces();

    /**
     * Called after a successful response has been handled.
     *
     * @param requestId the id of the request
     * @param result    the response object
     */
    protected abstract void onPostSuccess(int requestId, Object result);

    protected abstract void onPostError(int error, Exception exception, String response);

    private void loadTraces()
    {
        // The returned names serve as route ids for the trace requests. With none stored locally,
        // no request is sent.
        List<String> localRouteIds = ContentProviderDataManager.getInstance(ctx).getRouteNames();
        if (localRouteIds == null || localRouteIds.isEmpty())
        {
            return;
        }
        for (String routeId : localRouteIds)
        {
            // One request goes out per route, each with its own TraceCallback whose hooks are
            // empty, so traces are only saved and nothing is reported back to this handler.
            Webservice.getRouteTrace(WebserviceRequests.createRouteTraceRequest(), routeId, new TraceCallback(this.ctx, routeId)
            {
                @Override
                protected void onTraceSuccess(int requestId, Object result)
                {
                }

                @Override
                protected void onTraceError(int error, Exception exception, String response)
                {
                }
            });
        }
    }

    /**
     * Base callback for one route's trace request. It remembers the route id because the response
     * is saved under that id.
     */
    public static abstract class TraceCallback implements WebserviceCallback
    {
        private Context context;
        private String routeId;

        public TraceCallback(Context context, String routeId)
        {
            this.context = context.getApplicationContext();
            this.routeId = routeId;
        }

        @Override
        public void onSuccess(int requestId, Object result)
        {
            if (result != null && (result instanceof RouteTraceResponse))
            {
                RouteTraceResponse routeTraceResponse = (RouteTraceResponse) result;
                try
                {
                    TraceData traceData = routeTraceResponse.getRouteTrace();
                    String b64Blob = traceData == null ? null : traceData.getTrace();
                    // A missing TraceData gives a null blob and a count of 0. Otherwise the trace
                    // string's bytes pass through CommonUtils2.encodeBytes and are saved together
                    // with the point count.
                    int count = traceData == null || traceData.getCount() == null ? 0 : traceData.getCount();
                    ContentProviderDataManager.getInstance(context).saveRouteBlob(routeId, CommonUtils2.encodeBytes(b64Blob == null ? null : b64Blob.getBytes()), count);
                }
                catch (IOException e)
                {
                }
            }
            // The subclass hook runs for every reply, including one of another type or one whose
            // saving threw an IOException.
            this.onTraceSuccess(requestId, result);
        }

        @Override
        public void onError(int error, Exception exception, String response)
        {
            this.onTraceError(error, exception, response);
        }

        protected abstract void onTraceSuccess(int requestId, Object result);

        protected abstract void onTraceError(int error, Exception exception, String response);
    }
}
