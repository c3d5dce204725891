/*
 * Sets or clears the bookmark flag and the bookmark time on the route with the given global id,
 * inside a manager transaction.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;

class SetRouteBookmarkOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final boolean bookmarked;
    final long bookmarkedAt;
    final String globalRouteId;

    SetRouteBookmarkOperation(ContentProviderManager manager, boolean bookmarked, long bookmarkedAt, String globalRouteId) {
        manager.super();
        this.manager = manager;
        this.bookmarked = bookmarked;
        this.bookmarkedAt = bookmarkedAt;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public final void execute() {
        this.manager.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            // true stores 1 and false stores 0, the same values that ApplyRouteDirectoryOperation
            // writes. Storing 0 makes the row a target for DeleteUnflaggedRoutesOperation once
            // isOwned and isUsed are also 0.
            contentValues.put("isBookmarked", Integer.valueOf(this.bookmarked ? 1 : 0));
            contentValues.put("bookmarkedAt", Long.valueOf(this.bookmarkedAt));
            // No insert follows, so an id that is not in the table changes nothing.
            this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, contentValues, "globalRouteId = ?", new String[]{this.globalRouteId});
            this.manager.commitTransaction();
        } catch (Exception e) {
            Log.d("ContentProviderDataMgr", "Failed to bookmark route", e);
            this.manager.rollbackTransaction();
        }
    }
}
