/*
 * Removes routes that are not bookmarked, not owned and not used. It first collects the local ids
 * of those routes, then clears the route reference of each session pointing at one of them by
 * global id, and finally deletes the routes with the same filter, returning the deleted row count.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.LinkedList;
import java.util.List;

class DeleteUnusedRoutesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {

	/**
	 * Shared by the id query and the final delete so both steps select the same set of rows.
	 */
	private final static String WHERE_UNUSED_ROUTES = "isBookmarked=0 AND isOwned=0 AND isUsed=0";

	private final ContentProviderDataManager manager;

	DeleteUnusedRoutesOperation(ContentProviderDataManager manager) {
		manager.super();
		this.manager = manager;
	}

	@Override
	public void execute() {
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.routesUri, new String[] { "_id" }, WHERE_UNUSED_ROUTES, null, null);
		List<Long> ids = new LinkedList<Long>();
		try {
			boolean moveSucceeded = cursor.moveToFirst();
			while (moveSucceeded) {
				try {
					long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					ids.add(id);
				}
				catch (IllegalArgumentException e) { }

				moveSucceeded = cursor.moveToNext();
			}
		} finally {
			ContentProviderDataManager.closeCursor(cursor);
		}

		try {
			if (ids != null && !ids.isEmpty()) {
				// Builds a comma-separated id list for the SQL IN clause, e.g. ids 4, 9 and 12
				// become "4,9,12".
				String strIds = "";
				boolean firstWritten = true;
				for (long id : ids) {
					if (!firstWritten) {
						strIds += ",";
					}
					strIds += id;
					firstWritten = false;
				}

				// detach the sessions from the routes that are about to be deleted
				ContentValues values = new ContentValues();
				values.putNull("routeId");
				String where = "routeId in (select globalRouteId from routes where _id in (" + strIds + "))";
				manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, where, null);
			}
			setResult(manager.context.getContentResolver().delete(DradatroContentProvider.routesUri, WHERE_UNUSED_ROUTES, null));
		} catch (Exception e) {
			// Any failure in the session detach or the route delete reports 0 deleted rows.
			setResult(0);
		}

	}

}
