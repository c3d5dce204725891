/*
 * Loads one route by its local _id and turns the row into a RouteViewModel through
 * ContentValuesAndCursorHelper. A negative id yields null without any query.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.RouteViewModel;

class ReadRouteByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<RouteViewModel> {
    final ContentProviderManager manager;
    final long routeId;

    ReadRouteByIdOperation(ContentProviderManager manager, long routeId) {
        manager.super();
        this.manager = manager;
        this.routeId = routeId;
    }

    @Override
    public final void execute() {
        RouteViewModel routeViewModelFromCursor;
        // An id such as -1 skips the query, while 0 and every larger id are queried.
        if (this.routeId < 0) {
            routeViewModelFromCursor = null;
        } else {
            // The numeric id is concatenated into the selection, so an id of 42 gives the
            // selection _id=42.
            Cursor cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, null, "_id=" + this.routeId, null, null);
            routeViewModelFromCursor = ContentValuesAndCursorHelper.routeViewModelFromCursor(cursor);
            ContentProviderManager.closeCursor(cursor);
        }
        setResult(routeViewModelFromCursor);
    }
}
