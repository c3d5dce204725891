/*
 * Records a route search in the current user's search history inside a manager transaction. An
 * existing row with the same user, name and description only gets its entered time refreshed.
 * Otherwise a full row is inserted and trimRouteSearchHistory runs for that user. Any exception is
 * logged and the transaction is rolled back instead of committed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SaveRouteSearchHistoryItemOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final RouteSearchHistoryItem item;
    final ContentProviderManager manager;

    SaveRouteSearchHistoryItemOperation(ContentProviderManager manager, RouteSearchHistoryItem item) {
        manager.super();
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final void execute() {
        boolean inserted = true;
        // The user id is turned into a string once, for both the where arguments and the inserted
        // userId column.
        String userId = String.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        ContentValues contentValues = new ContentValues();
        contentValues.put("entered", Long.valueOf(System.currentTimeMillis()));
        ContentProviderManager.beginTransaction(this.manager);
        try {
            // refresh the timestamp of an existing entry, otherwise add a new one
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI, contentValues, "userId= ? AND name= ? AND description= ?", new String[]{userId, this.item.name, this.item.description}) == 0) {
                // The insert reuses the values that already hold the entered time, so a new row
                // gets the same timestamp.
                contentValues.put("userId", userId);
                contentValues.put("name", this.item.name);
                contentValues.put("description", this.item.description);
                contentValues.put("latitude", Float.valueOf(this.item.latitude));
                contentValues.put("longitude", Float.valueOf(this.item.longitude));
                this.manager.context.getContentResolver().insert(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI, contentValues);
            } else {
                inserted = false;
            }
            // Trimming runs only after an insert, because a refreshed row does not add to the
            // history.
            if (inserted) {
                ContentProviderManager.trimRouteSearchHistory(this.manager, userId);
            }
            ContentProviderManager.commitTransaction(this.manager);
        } catch (Exception e) {
            Log.warn("ContentProviderDataMgr", "Failed to update search history", e);
            ContentProviderManager.rollbackTransaction(this.manager);
        }
    }
}
