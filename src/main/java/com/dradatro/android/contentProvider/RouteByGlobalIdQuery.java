/*
 * Looks up a route by its global route id and returns it as RouteData read through
 * ContentValuesAndCursorHelper.readRoute.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.RouteData;

class RouteByGlobalIdQuery extends BaseContentProviderManager.ContentProviderManagerOperation<RouteData> {
    final ContentProviderDataManager manager;
    final String globalRouteId;

    RouteByGlobalIdQuery(ContentProviderDataManager contentProviderDataManager, String globalRouteId) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public void execute() {
        Cursor query;
        // A null or empty id yields a null result without querying the provider.
        if (this.globalRouteId == null || this.globalRouteId.length() <= 0) {
            setResult(null);
            return;
        }
        // The id is bound as a selection argument instead of being concatenated, so its text is
        // matched literally and cannot change the SQL.
        query = this.manager.context.getContentResolver().query(DradatroContentProvider.CONTENT_URI_ROUTES, null, "globalRouteId=?", new String[]{this.globalRouteId}, null);
        RouteData readRoute = ContentValuesAndCursorHelper.readRoute(query);
        ContentProviderDataManager.closeCursor(query);
        setResult(readRoute);
    }
}
