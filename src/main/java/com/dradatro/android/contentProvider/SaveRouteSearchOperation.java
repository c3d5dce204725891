package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;

/**
 * Sets the bookmark flag and time on a route row owned by the given user, inside a manager
 * transaction.
 */
class SaveRouteSearchOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final long val$bookmarkedAt;
    final boolean val$isBookmarked;
    final String val$routeId;
    final String val$userId;
    final ContentProviderDataManager this$0;

    SaveRouteSearchOperation(ContentProviderDataManager contentProviderDataManager, boolean z, long j, String str, String str2) {
        contentProviderDataManager.super();
        this.this$0 = contentProviderDataManager;
        this.val$isBookmarked = z;
        this.val$bookmarkedAt = j;
        this.val$routeId = str;
        this.val$userId = str2;
    }

    @Override
    public void execute() {
        try {
            this.this$0.begin();
            ContentValues contentValues = new ContentValues();
            // The flag is stored as 1 or 0.
            contentValues.put("isBookmarked", Integer.valueOf(this.val$isBookmarked ? 1 : 0));
            contentValues.put("bookmarkedAt", Long.valueOf(this.val$bookmarkedAt));
            // Matches on both route id and user id; no matching row updates nothing, and no row is
            // inserted.
            this.this$0.context.getContentResolver().update(DradatroContentProvider.routesUri, contentValues, "globalRouteId = ? AND userId = ? ", new String[]{this.val$routeId, this.val$userId});
            this.this$0.commit();
        } catch (Exception e) {
            LegacyLogger.e("ContentProviderDataMgr", "Failed to bookmark route", e);
            this.this$0.rollback();
        }
    }
}
