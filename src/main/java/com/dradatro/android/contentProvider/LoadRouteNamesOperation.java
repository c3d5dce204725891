/*
 * Collects the globalRouteId of every route row whose routeTrace is null and passes the list to
 * setResult, closing the cursor in finally on every path.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.LinkedList;
import java.util.List;

class LoadRouteNamesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<String>> {
    final ContentProviderDataManager manager;

    LoadRouteNamesOperation(ContentProviderDataManager manager) {
        // The qualified super call binds this inner operation class to the given manager instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        Cursor query = null;
        List<String> linkedList = new LinkedList<>();
        try {
            query = this.manager.context.getContentResolver().query(DradatroContentProvider.routesUri, new String[]{"globalRouteId"}, "routeTrace is null", null, null);
            // A null cursor still produces a result: setResult gets an empty list rather than
            // null.
            if (query == null) {
                setResult(linkedList);
                return;
            }
            boolean moveToFirst = query.moveToFirst();
            while (moveToFirst) {
                // A row whose column lookup throws IllegalArgumentException is skipped instead of
                // ending the loop.
                try {
                    linkedList.add(query.getString(query.getColumnIndexOrThrow("globalRouteId")));
                } catch (IllegalArgumentException e) {
                }
                moveToFirst = query.moveToNext();
            }
            setResult(linkedList);
        } finally {
            ContentProviderDataManager.closeCursor(query);
        }
    }
}
