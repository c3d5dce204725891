/*
 * Saves a route by updating the row whose globalRouteId matches the route's id, and inserts a new
 * row only when no row was updated. The row values come from the route plus the given source and
 * state via createRouteValues.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.heartratezones.RouteData;

class RouteUpsert extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;
    final RouteData route;
    final String source;
    final int state;

    RouteUpsert(ContentProviderDataManager contentProviderDataManager, RouteData routeData, String source, int state) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.route = routeData;
        this.source = source;
        this.state = state;
    }

    @Override
    public void execute() {
        // A null route is ignored and nothing is written.
        if (this.route == null) {
            return;
        }
        ContentValues createRouteValues = ContentValuesAndCursorHelper.createRouteValues(this.route, this.source, this.state);
        int update = this.manager.context.getContentResolver().update(DradatroContentProvider.CONTENT_URI_ROUTES, createRouteValues, "globalRouteId=?", new String[]{String.valueOf(this.route.getId())});
        // The same values are inserted when the update touched zero rows, such as the first save
        // of a route.
        if (update <= 0) {
            this.manager.context.getContentResolver().insert(DradatroContentProvider.CONTENT_URI_ROUTES, createRouteValues);
        }
    }
}
