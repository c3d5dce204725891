/*
 * Applies one synced route directory list (bookmarked, used or owned) to the route rows. The list
 * name picks a flag column and a timestamp column, then each entry updates its route row by
 * globalRouteId inside one manager transaction. A null list or an unrecognised name writes
 * nothing. Any exception while updating rolls back the whole list, so one list is never left
 * half-applied.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.util.Log;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteEntry;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveRouteDirectoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final RouteDirectorySyncList list;
    final ContentProviderDataManager manager;

    SaveRouteDirectoryOperation(ContentProviderDataManager manager, RouteDirectorySyncList routeDirectorySyncList) {
        manager.super();
        this.manager = manager;
        this.list = routeDirectorySyncList;
    }

    @Override
    public void execute() {
        if (this.list != null) {
            String flagColumn;
            String timestampColumn;
            String name = this.list.getName();
            // For example, a list named "used" writes isUsed and usedAt, while any other name
            // leaves both column names null and skips the write below.
            if (name.equals("bookmarked")) {
                flagColumn = "isBookmarked";
                timestampColumn = "bookmarkedAt";
            } else if (name.equals("used")) {
                flagColumn = "isUsed";
                timestampColumn = "usedAt";
            } else if (name.equals("owned")) {
                flagColumn = "isOwned";
                timestampColumn = "ownedAt";
            } else {
                flagColumn = null;
                timestampColumn = flagColumn;
            }
            if (flagColumn != null) {
                ContentValues contentValues = new ContentValues();
                try {
                    this.manager.begin();
                    for (RouteEntry routeEntry : this.list.getEntries()) {
                        if (routeEntry != null) {
                            // The single ContentValues object is reused across entries, so it is
                            // cleared before each row.
                            contentValues.clear();
                            contentValues.put(timestampColumn, routeEntry.getCreatedAt());
                            // A deleted entry still writes its createdAt timestamp but sets the
                            // flag to 0, so an unbookmarked route gets isBookmarked 0, while a
                            // live entry sets it to 1.
                            if (routeEntry.getDeletedAt() != null) {
                                contentValues.put(flagColumn, Integer.valueOf(0));
                            } else {
                                contentValues.put(flagColumn, Integer.valueOf(1));
                            }
                            this.manager.context.getContentResolver().update(DradatroContentProvider.routesUri, contentValues, "globalRouteId = ?", new String[]{String.valueOf(routeEntry.getRouteId())});
                        }
                    }
                    this.manager.commit();
                } catch (Exception e) {
                    Log.e("SaveRouteDirectoryOperation", "Saving route directory list failed, changes rolled back", e);
                    this.manager.rollback();
                }
            }
        }
    }
}
