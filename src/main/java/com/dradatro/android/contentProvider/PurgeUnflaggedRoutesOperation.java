/*
 * Deletes routes that are not bookmarked, owned or used, and reports how many were deleted. It
 * first reads the ids of such routes. It then sets routeId to null on sessions whose routeId
 * matches one of those routes' globalRouteId. Finally it deletes with the same filter.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.LinkedList;
import java.util.List;

class PurgeUnflaggedRoutesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager manager;

    PurgeUnflaggedRoutesOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        boolean first = true;
        String[] projection = new String[]{"_id"};
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTES_URI, projection, "isBookmarked=0 AND isOwned=0 AND isUsed=0", null, null);
        List<Long> routeIds = new LinkedList();
        for (boolean hasRow = query.moveToFirst(); hasRow; hasRow = query.moveToNext()) {
            try {
                routeIds.add(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("_id"))));
            } catch (IllegalArgumentException e) {
                // rows without an id column are skipped
            }
        }
        ContentProviderManager.closeCursor(query);
        try {
            if (!routeIds.isEmpty()) {
                // Builds a comma-separated id list; for ids 3, 7 and 9 it gives "3,7,9", and first
                // keeps out a leading comma.
                String ids = "";
                for (Long l : routeIds) {
                    if (!first) {
                        ids = ids + ",";
                    }
                    ids = ids + l;
                    first = false;
                }
                // detach the sessions from the routes that are about to be deleted
                ContentValues contentValues = new ContentValues();
                contentValues.putNull("routeId");
                // For ids "3,7" this matches sessions whose routeId is the globalRouteId of route
                // 3 or route 7.
                String selection = "routeId in (select globalRouteId from routes where _id in (" + ids + "))";
                this.manager.context.getContentResolver().update(DradatroContentProvider.SESSIONS_URI, contentValues, selection, null);
            }
            // When no ids were read, the session update is skipped but the delete still runs. The
            // delete checks the filter again instead of using the collected ids.
            setResult(Integer.valueOf(this.manager.context.getContentResolver().delete(DradatroContentProvider.ROUTES_URI, "isBookmarked=0 AND isOwned=0 AND isUsed=0", null)));
        } catch (Exception e) {
            // Any exception from the update or the delete gives a result of 0. A session update
            // that finished before a failing delete stays applied.
            setResult(Integer.valueOf(0));
        }
    }
}
