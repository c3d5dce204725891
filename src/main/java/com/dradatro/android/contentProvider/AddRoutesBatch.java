/*
 * Stores a collection of routes inside one manager transaction: begin, save each non-null route
 * through saveRouteInfo, then commit. Any exception in the batch is logged and followed by
 * rollback, so a failure part way through never reaches commit.
 */
package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.Collection;

class AddRoutesBatch extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;
    final Collection<RouteInfo> routes;

    AddRoutesBatch(ContentProviderDataManager contentProviderDataManager, Collection<RouteInfo> collection) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.routes = collection;
    }

    @Override
    public void execute() {
        try {
            this.manager.begin();
            for (RouteInfo routeInfo : this.routes) {
                // Null entries are skipped without ending the batch; a null collection throws
                // inside the try and so also ends in rollback.
                if (routeInfo == null) {
                    continue;
                }
                this.manager.saveRouteInfo(routeInfo);
            }
            this.manager.commit();
        } catch (Exception e) {
            LegacyLogger.error("contentprovider", "addRoutes ex", e);
            this.manager.rollback();
        }
    }
}
