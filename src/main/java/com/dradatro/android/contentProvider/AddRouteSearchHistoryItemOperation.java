/*
 * Records a search in the user's history. If an entry with the same user, name and description
 * exists, its entered time is refreshed; otherwise a new entry with coordinates is inserted and
 * the history is trimmed. Every provider call sits between beginSearchHistoryUpdate and either
 * endSearchHistoryUpdate on success or abortSearchHistoryUpdate when anything throws.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.viewmodel.DradatroViewModel;

class AddRouteSearchHistoryItemOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RouteSearchHistoryItem item;

    AddRouteSearchHistoryItemOperation(ContentProviderManager contentProviderManager, RouteSearchHistoryItem routeSearchHistoryItem) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.item = routeSearchHistoryItem;
    }

    @Override
    public final void execute() {
        String valueOf = String.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        ContentValues contentValues = new ContentValues();
        // One ContentValues serves both paths: on its own it is the timestamp update, and the
        // insert branch adds the remaining columns to it.
        contentValues.put("entered", Long.valueOf(System.currentTimeMillis()));
        Object insertMarker = null;
        ContentProviderManager.beginTransaction(this.manager);
        try {
            int update = this.manager.context.getContentResolver().update(DradatroContentProvider.searchHistoryUri, contentValues, "userId= ? AND name= ? AND description= ?", new String[]{valueOf, this.item.name, this.item.description});
            // no existing entry was touched, so insert a new one
            if (update == 0) {
                // insertMarker only marks that an insert happened; its value is never read.
                insertMarker = 1;
                contentValues.put("userId", valueOf);
                contentValues.put("name", this.item.name);
                contentValues.put("description", this.item.description);
                contentValues.put("latitude", Float.valueOf(this.item.latitude));
                contentValues.put("longitude", Float.valueOf(this.item.longitude));
                this.manager.context.getContentResolver().insert(DradatroContentProvider.searchHistoryUri, contentValues);
            }
            // Trimming runs only after an insert, since a timestamp refresh adds no rows.
            if (insertMarker != null) {
                ContentProviderManager.trimRouteSearchHistory(this.manager, valueOf);
            }
            ContentProviderManager.commitTransaction(this.manager);
        } catch (Exception e) {
            // Failures are logged at debug level and swallowed, so the caller receives no error.
            Log.d("ContentProviderDataMgr", "Failed to update search history", e);
            ContentProviderManager.rollbackTransaction(this.manager);
        }
    }
}
