/*
 * Looks up one route by its local row id and returns it as RouteData read by
 * ContentValuesAndCursorHelper.readRoute, closing the cursor afterwards.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.RouteData;

class RouteByIdQuery extends BaseContentProviderManager.ContentProviderManagerOperation<RouteData> {
    final ContentProviderDataManager manager;
    final long routeId;

    RouteByIdQuery(ContentProviderDataManager contentProviderDataManager, long routeId) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.routeId = routeId;
    }

    @Override
    public void execute() {
        Cursor query;
        // Negative ids give a null result with no query; zero is still queried.
        if (this.routeId < 0) {
            setResult(null);
            return;
        }
        // For example routeId 42 gives the selection "_id=42".
        query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_ROUTES, null, "_id=" + this.routeId, null, null);
        RouteData readRoute = ContentValuesAndCursorHelper.readRoute(query);
        ContentProviderDataManager.closeCursor(query);
        setResult(readRoute);
    }
}
