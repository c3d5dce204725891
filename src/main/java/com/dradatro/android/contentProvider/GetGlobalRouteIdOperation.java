/*
 * Looks up the global route id stored on the route row with the given local _id and returns it as
 * a string.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class GetGlobalRouteIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String> {

	private final ContentProviderDataManager manager;

	GetGlobalRouteIdOperation(ContentProviderDataManager manager, long routeId) {
		manager.super();
		this.manager = manager;
		this.routeId = routeId;
	}

	private final long routeId;

	@Override
	public void execute() {
		// A negative id returns an empty string without a query, whereas a missing row or a
		// missing column returns null.
		if (routeId < 0) {
			setResult("");
			return;
		}

		String[] projection = { "globalRouteId" };
		String where = "_id=" + routeId;
		Cursor c = manager.context.getContentResolver().query(DradatroContentProvider.routesUri, projection, where, null, null);
		if (c != null && c.moveToFirst()) {
			try {
				setResult(c.getString(c.getColumnIndexOrThrow("globalRouteId")));
			} catch (IllegalArgumentException e) {
				setResult(null);
			} finally {
				// The cursor is closed on every path, including when the column lookup throws.
				ContentProviderDataManager.closeCursor(c);
			}
		} else {
			ContentProviderDataManager.closeCursor(c);
			setResult(null);
		}
	}
}
