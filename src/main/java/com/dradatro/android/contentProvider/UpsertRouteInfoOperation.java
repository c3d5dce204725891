/*
 * Inserts or updates one route row from a server RouteInfo, matched by globalRouteId. Before
 * writing, it reads the stored routeTraceUpdatedAt so that a saved trace is cleared when the
 * server reports a later trace change. It inserts only when the update touches no row, and a null
 * RouteInfo does nothing.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpsertRouteInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RouteInfo routeInfo;

    UpsertRouteInfoOperation(ContentProviderManager manager, RouteInfo routeInfo) {
        manager.super();
        this.manager = manager;
        this.routeInfo = routeInfo;
    }

    @Override
    public final void execute() {
        if (this.routeInfo != null) {
            long traceUpdatedAt;
            String selection = "globalRouteId=?";
            // The same selection and arguments serve both the lookup and the later update, so both
            // address the same row.
            String[] selectionArgs = new String[]{String.valueOf(this.routeInfo.getId())};
            Cursor cursor = null;
            try {
                cursor = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, new String[]{"routeTraceUpdatedAt"}, selection, selectionArgs, null);
                // traceUpdatedAt stays -1, meaning no comparison, when there is no cursor, no row
                // or no trace change time. This also ensures that getTraceChangedAt is non-null
                // wherever it is unboxed below.
                if (!(cursor == null || !cursor.moveToFirst() || this.routeInfo.getTraceChangedAt() == null)) {
                    try {
                        traceUpdatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("routeTraceUpdatedAt"));
                    } catch (IllegalArgumentException e) {
                        traceUpdatedAt = -1;
                    }
                } else {
                    traceUpdatedAt = -1;
                }
            } catch (Throwable t) {
                ContentProviderManager.closeCursor(cursor);
                throw t;
            }
            ContentProviderManager.closeCursor(cursor);
            ContentValues createRouteInfoValues = ContentValuesAndCursorHelper.createRouteInfoValues(this.routeInfo);
            // drop the stored trace when the server trace changed after it was saved
            if (traceUpdatedAt != -1 && this.routeInfo.getTraceChangedAt().longValue() > traceUpdatedAt) {
                createRouteInfoValues.putNull("routeTrace");
                // For example, a stored time of 1000 and a server time of 1500 reach this block,
                // while a server time of 900 or 1000 keeps the stored trace. Count and version are
                // reset to 0, unlike the 1 that SaveRouteTraceOperation writes.
                createRouteInfoValues.put("routeTraceCount", Integer.valueOf(0));
                createRouteInfoValues.put("routeTraceVersion", Integer.valueOf(0));
            }
            // The update runs first, and 0 changed rows falls back to an insert; a route that is
            // new locally is therefore inserted with the values built above.
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, createRouteInfoValues, selection, selectionArgs) <= 0) {
                this.manager.context.getContentResolver().insert(DradatroContentProvider.ROUTES_URI, createRouteInfoValues);
            }
        }
    }
}
