/*
 * Upserts server route metadata into the routes table. It first reads the locally stored
 * routeTraceUpdatedAt, then builds column values with ContentValuesAndCursorHelper and clears the
 * stored trace if the server reports a newer trace change. Finally it updates the row by
 * globalRouteId and inserts it when no row matched. A null RouteInfo is ignored.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveRouteInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderDataManager manager;
    final RouteInfo route;

    SaveRouteInfoOperation(ContentProviderDataManager manager, RouteInfo routeInfo) {
        manager.super();
        this.manager = manager;
        this.route = routeInfo;
    }

    @Override
    public void execute() {
        if (this.route != null) {
            int i;
            long traceUpdatedAt;
            Cursor query = null;
            String selection = "globalRouteId = ?";
            String[] selectionArgs = new String[]{String.valueOf(this.route.getId())};
            try {
                query = this.manager.context.getContentResolver().query(DradatroContentProvider.routesUri, new String[]{"routeTraceUpdatedAt"}, selection, selectionArgs, null);
                // traceUpdatedAt falls back to -1 when there is no cursor, no stored row, no
                // server trace change time or no such column. A value of -1 disables the reset
                // below, which also keeps that comparison from unboxing a null getTraceChangedAt.
                if (query != null && query.moveToFirst() && this.route.getTraceChangedAt() != null) {
                    try {
                        traceUpdatedAt = query.getLong(query.getColumnIndexOrThrow("routeTraceUpdatedAt"));
                    } catch (IllegalArgumentException e) {
                        traceUpdatedAt = -1L;
                    }
                } else {
                    traceUpdatedAt = -1L;
                }
            } finally {
                ContentProviderDataManager.closeCursor(query);
            }
            ContentValues createRouteInfoValues = ContentValuesAndCursorHelper.createRouteInfoValues(this.route);
            // A trace changed after the stored one invalidates the local trace
            if (traceUpdatedAt != -1L && this.route.getTraceChangedAt() > traceUpdatedAt) {
                // For example, a stored value of 1000 and a server value of 2000 clears the trace
                // and sets count and version to 0, while an equal value of 1000 keeps them.
                createRouteInfoValues.putNull("routeTrace");
                createRouteInfoValues.put("routeTraceCount", Integer.valueOf(0));
                createRouteInfoValues.put("routeTraceVersion", Integer.valueOf(0));
            }
            i = this.manager.context.getContentResolver().update(DradatroContentProvider.routesUri, createRouteInfoValues, selection, selectionArgs);
            // Zero updated rows means the route is not stored yet, so the same values are
            // inserted.
            if (i <= 0) {
                this.manager.context.getContentResolver().insert(DradatroContentProvider.routesUri, createRouteInfoValues);
            }
        }
    }
}
