/*
 * Loads one route by its server-assigned global id and turns the row into a RouteViewModel through
 * ContentValuesAndCursorHelper. A null or empty id yields null without any query.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.RouteViewModel;

class ReadRouteByGlobalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<RouteViewModel> {
    final ContentProviderManager manager;
    final String globalRouteId;

    ReadRouteByGlobalIdOperation(ContentProviderManager manager, String globalRouteId) {
        manager.super();
        this.manager = manager;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public final void execute() {
        RouteViewModel routeViewModelFromCursor;
        if (this.globalRouteId == null || this.globalRouteId.length() <= 0) {
            routeViewModelFromCursor = null;
        } else {
            // The id is passed as a bound ? argument, and the null projection returns every
            // column. The helper receives the cursor exactly as returned, including a null cursor.
            Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, null, "globalRouteId=?", new String[]{this.globalRouteId}, null);
            routeViewModelFromCursor = ContentValuesAndCursorHelper.routeViewModelFromCursor(cursor);
            // The cursor is closed only after the helper has built the model from it.
            ContentProviderManager.closeCursor(cursor);
        }
        setResult(routeViewModelFromCursor);
    }
}
