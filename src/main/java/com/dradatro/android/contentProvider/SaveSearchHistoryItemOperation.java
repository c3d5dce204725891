/*
 * Records that the current user searched for a route item inside one manager transaction. It first
 * refreshes the entered timestamp of a row with the same name and description; only when no row
 * matched does it insert a full new row and trim the user's history through the manager. Any
 * exception rolls the transaction back.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.user.UserSettings2;

class SaveSearchHistoryItemOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final private ContentProviderDataManager manager;
	final private RouteSearchHistoryItem item;

	SaveSearchHistoryItemOperation(ContentProviderDataManager manager, RouteSearchHistoryItem item) {
		manager.super();
		this.manager = manager;
		this.item = item;
	}

	@Override
	public void execute() {
		String userId = String.valueOf(UserSettings2.getInstance().userId.get());
		// first try to update
		boolean mustInsert = false;
		ContentValues values = new ContentValues();
		values.put("entered", System.currentTimeMillis());
		try {
			manager.begin();
			if (manager.context.getContentResolver().update(DradatroContentProvider.routeSearchHistoryUri, values, "userId= ? AND name= ? AND description= ?", new String[] {
																																																	userId,
																																																	item.name,
																																																	item.description
			}) == 0) {
				// Reusing values for the insert keeps the same entered time that the update
				// attempt used.
				mustInsert = true;
				values.put("userId", userId);
				values.put("name", item.name);
				values.put("description", item.description);
				values.put("latitude", item.latitude);
				values.put("longitude", item.longitude);
				manager.context.getContentResolver().insert(DradatroContentProvider.routeSearchHistoryUri, values);
			}

			if (mustInsert) {
				// Trimming runs only after an insert, since a successful update adds no row.
				manager.trimRouteSearchHistory(userId);
			}
			manager.commit();
		} catch (Exception e) {
			LegacyLogger.error("ContentProviderDataMgr", "Failed to update search history", e);
			manager.rollback();
		}
	}
}
