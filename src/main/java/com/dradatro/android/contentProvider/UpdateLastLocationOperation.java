/*
 * Stores the last known longitude and latitude on the session row with the given _ID, ignoring how
 * many rows the update changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateLastLocationOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;
	private final float lastLongitude;
	private final float lastLatitude;
	private final int id;

	/**
	 * Longitude comes before latitude in this parameter list, so callers must pass the coordinates
	 * in that order.
	 */
	UpdateLastLocationOperation(ContentProviderDataManager manager, float lastLongitude, float lastLatitude, int id) {
		manager.super();
		this.manager = manager;
		this.lastLongitude = lastLongitude;
		this.lastLatitude = lastLatitude;
		this.id = id;
	}

	@Override
	public void execute() {
		ContentValues values = new ContentValues();
		values.put("lastLongitude", lastLongitude);
		values.put("lastLatitude", lastLatitude);

		String where = "_ID=" + id;
		// An id with no matching session simply updates nothing.
		manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, where, null);
	}


}
