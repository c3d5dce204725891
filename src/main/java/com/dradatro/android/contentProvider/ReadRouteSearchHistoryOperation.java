/*
 * Reads the current user's route search history, newest entered first, into items that each hold a
 * name, a description and a coordinate pair. The user id is taken from the shared view model's
 * user settings and bound as a selection argument. Any exception is logged and the list gathered
 * up to that point is returned, so the result is never null but may be partial or empty.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

class ReadRouteSearchHistoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<RouteSearchHistoryItem>> {
    final ContentProviderManager manager;

    ReadRouteSearchHistoryOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // The list is created before the try so that the catch path still has a list to return.
        List<RouteSearchHistoryItem> items = new ArrayList<RouteSearchHistoryItem>();
        try {
            // The id is turned into a string because selection arguments are passed as strings.
            String userId = String.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
            Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI, new String[]{"name", "description", "latitude", "longitude"}, "userId= ?", new String[]{userId}, "entered DESC");
            if (query != null) {
                // A new cursor starts before the first row, so calling moveToNext first visits
                // every row, starting with the newest.
                while (query.moveToNext()) {
                    String name = query.getString(query.getColumnIndexOrThrow("name"));
                    String description = query.getString(query.getColumnIndexOrThrow("description"));
                    float latitude = query.getFloat(query.getColumnIndexOrThrow("latitude"));
                    float longitude = query.getFloat(query.getColumnIndexOrThrow("longitude"));
                    RouteSearchHistoryItem routeSearchHistoryItem = new RouteSearchHistoryItem(name, description, latitude, longitude);
                    items.add(routeSearchHistoryItem);
                }
                // The cursor is closed here, after the last row has been read.
                ContentProviderManager.closeCursor(query);
            }
        } catch (Exception e) {
            Log.error("ContentProviderDataMgr", e.getMessage(), e);
        }
        setResult(items);
    }
}
