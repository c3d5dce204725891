/*
 * Sets a route's bookmark flag and bookmark time on the row matching both globalRouteId and
 * userId. The write is wrapped in a manager transaction that is committed on success, while any
 * exception is logged and rolled back.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

class SaveRouteSearchOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final long bookmarkedAt;
    final boolean isBookmarked;
    final String routeId;
    final String userId;
    final ContentProviderDataManager manager;

    SaveRouteSearchOperation(ContentProviderDataManager manager, boolean isBookmarked, long bookmarkedAt, String routeId, String userId) {
        manager.super();
        this.manager = manager;
        this.isBookmarked = isBookmarked;
        this.bookmarkedAt = bookmarkedAt;
        this.routeId = routeId;
        this.userId = userId;
    }

    @Override
    public void execute() {
        try {
            this.manager.begin();
            ContentValues contentValues = new ContentValues();
            // The boolean is stored as 1 or 0, the same encoding SaveRouteDirectoryOperation uses
            // for isBookmarked.
            contentValues.put("isBookmarked", Integer.valueOf(this.isBookmarked ? 1 : 0));
            contentValues.put("bookmarkedAt", Long.valueOf(this.bookmarkedAt));
            // Unlike the other route updates, this one also filters by userId, so a route row with
            // a different userId is left unchanged. When no row matches, nothing is written and no
            // error is raised.
            this.manager.context.getContentResolver().update(DradatroContentProvider.routesUri, contentValues, "globalRouteId = ? AND userId = ? ", new String[]{this.routeId, this.userId});
            this.manager.commit();
        } catch (Exception e) {
            LegacyLogger.e("ContentProviderDataMgr", "Failed to bookmark route", e);
            this.manager.rollback();
        }
    }
}
