/*
 * Writes an encoded route trace, its count and trace version 1 onto the route row with the given
 * global id through the route-trace URI.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveRouteTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final byte[] routeTrace;
    final int routeTraceCount;
    final String globalRouteId;

    SaveRouteTraceOperation(ContentProviderManager manager, byte[] routeTrace, int routeTraceCount, String globalRouteId) {
        manager.super();
        this.manager = manager;
        this.routeTrace = routeTrace;
        this.routeTraceCount = routeTraceCount;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public final void execute() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("routeTrace", this.routeTrace);
        contentValues.put("routeTraceCount", Integer.valueOf(this.routeTraceCount));
        // Version 1 marks a stored trace, while UpsertRouteInfoOperation sets the version and
        // count to 0 when it drops the trace.
        contentValues.put("routeTraceVersion", Integer.valueOf(1));
        // A null id reaches String.valueOf(Object), so it is bound as the text "null" and the
        // update does not fail.
        this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTE_TRACE_URI, contentValues, "globalRouteId=?", new String[]{String.valueOf(this.globalRouteId)});
    }
}
