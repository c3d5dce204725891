/*
 * Loads the current user's saved route searches, newest entry first, as a list of history items
 * holding name, description and coordinates. The user id comes from the user settings singleton
 * and is passed as a bound selection argument.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.List;

class LoadSearchHistoryOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<RouteSearchHistoryItem>>
{

	private final ContentProviderDataManager manager;

	LoadSearchHistoryOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		List<RouteSearchHistoryItem> data = new ArrayList<RouteSearchHistoryItem>();
		try {
			String userId = String.valueOf(UserSettings2.getInstance().userId.get());
			Cursor c = manager.context.getContentResolver().query(DradatroContentProvider.routeSearchHistoryUri, new String[] { "name", "description", "latitude", "longitude" }, "userId= ?", new String[] { userId }, "entered DESC");
			if (c != null) {
				// Starting from the position before the first row, moveToNext visits each row in
				// turn, so no separate moveToFirst is needed.
				while (c.moveToNext()) {
					String courseName = c.getString(c.getColumnIndexOrThrow("name"));
					String place = c.getString(c.getColumnIndexOrThrow("description"));
					float lat = c.getFloat(c.getColumnIndexOrThrow("latitude"));
					float lon = c.getFloat(c.getColumnIndexOrThrow("longitude"));
					RouteSearchHistoryItem item = new RouteSearchHistoryItem(courseName, place, lat, lon);
					data.add(item);
				}
				ContentProviderDataManager.closeCursor(c);
			}
		} catch (Exception e) {
			// Any failure is logged and the rows read so far are still returned, so the result is
			// always a non-null list.
			if (e != null) {
				LegacyLogger.warn("ContentProviderDataMgr", e.getMessage(), e);
			}
		}

		setResult(data);
	}
}
