/*
 * Applies one server-side route sync list to the local routes table by setting a flag column and
 * its timestamp column on each listed route. The list's name picks the column pair, and an unknown
 * name makes execute do nothing. Every update runs between the manager's beginTransaction and
 * commitTransaction. Any exception inside the loop is logged and leads to rollbackTransaction
 * instead of the commit.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.util.Log;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteEntry;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ApplyRouteDirectoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RouteDirectorySyncList syncList;

    ApplyRouteDirectoryOperation(ContentProviderManager manager, RouteDirectorySyncList syncList) {
        manager.super();
        this.manager = manager;
        this.syncList = syncList;
    }

    @Override
    public final void execute() {
        String timestampColumn = null;
        if (this.syncList != null) {
            String flagColumn;
            String name = this.syncList.getName();
            // Only the names bookmarked, used and owned map to columns; for example "owned"
            // selects isOwned and ownedAt, while any other name leaves flagColumn null and skips
            // the whole update block.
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
            }
            if (flagColumn != null) {
                ContentValues contentValues = new ContentValues();
                this.manager.beginTransaction();
                try {
                    for (RouteEntry routeEntry : this.syncList.getEntries()) {
                        if (routeEntry != null) {
                            // The same ContentValues is reused for every entry, so clearing it
                            // keeps the previous entry's values out of this update.
                            contentValues.clear();
                            contentValues.put(timestampColumn, routeEntry.getCreatedAt());
                            // A deleted entry clears the flag: for list "used", an entry with a
                            // deletedAt value writes isUsed=0 and usedAt set to its createdAt, and
                            // an entry without deletedAt writes isUsed=1.
                            if (routeEntry.getDeletedAt() != null) {
                                contentValues.put(flagColumn, Integer.valueOf(0));
                            } else {
                                contentValues.put(flagColumn, Integer.valueOf(1));
                            }
                            // Rows are matched by globalRouteId rather than _id, and no insert
                            // follows, so a listed route that is not stored locally changes
                            // nothing.
                            this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, contentValues, "globalRouteId=?", new String[]{String.valueOf(routeEntry.getRouteId())});
                        }
                    }
                    // The commit is reached only after every entry has been applied; a failure
                    // part way through takes the catch branch instead.
                    this.manager.commitTransaction();
                } catch (Exception e) {
                    Log.e("ContentProviderManager", "Applying sync list " + name + " failed; changes rolled back", e);
                    this.manager.rollbackTransaction();
                }
            }
        }
    }
}
