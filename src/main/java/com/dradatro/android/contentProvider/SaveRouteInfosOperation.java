/*
 * Saves a batch of route infos through the manager's saveRouteInfo inside one transaction,
 * skipping null elements. Any exception is logged and rolls back the batch, so no partial set is
 * committed.
 */
package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

import java.util.Collection;

class SaveRouteInfosOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    /**
     * This is a raw Collection that execute casts to Collection<RouteInfo>. An element that is not
     * a RouteInfo therefore fails with ClassCastException inside the try and triggers the
     * rollback.
     */
    final Collection routes;

    SaveRouteInfosOperation(ContentProviderManager manager, Collection routes) {
        manager.super();
        this.manager = manager;
        this.routes = routes;
    }

    @Override
    public final void execute() {
        try {
            this.manager.beginTransaction();
            for (RouteInfo routeInfo : (Collection<RouteInfo>) this.routes) {
                if (routeInfo != null) {
                    this.manager.saveRouteInfo(routeInfo);
                }
            }
            this.manager.commitTransaction();
        } catch (Exception e) {
            Log.error("contentprovider", "addRoutes ex", e);
            this.manager.rollbackTransaction();
        }
    }
}
