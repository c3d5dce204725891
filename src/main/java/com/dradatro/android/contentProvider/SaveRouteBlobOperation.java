/*
 * Stores a route's trace bytes and trace count on the existing route row matched by globalRouteId
 * and sets routeTraceVersion to 1. It only updates, so no row is created when the ID is unknown.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveRouteBlobOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final int count;
    final String routeId;
    final byte[] trace;
    final ContentProviderDataManager manager;

    SaveRouteBlobOperation(ContentProviderDataManager manager, byte[] trace, int count, String routeId) {
        manager.super();
        this.manager = manager;
        this.trace = trace;
        this.count = count;
        this.routeId = routeId;
    }

    @Override
    public void execute() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("routeTrace", this.trace);
        contentValues.put("routeTraceCount", Integer.valueOf(this.count));
        // Version 1 marks a stored trace, while SaveRouteInfoOperation sets it back to 0 when it
        // clears the trace.
        contentValues.put("routeTraceVersion", Integer.valueOf(1));
        this.manager.context.getContentResolver().update(DradatroContentProvider.routesUri, contentValues, "globalRouteId = ?", new String[]{String.valueOf(this.routeId)});
    }
}
