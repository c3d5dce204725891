/*
 * Writes a minimum and maximum elevation onto the session row with the given _ID, without
 * returning or checking the update count.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateElevationRangeOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

	private final ContentProviderDataManager manager;
	private final short minElevation;
	private final short maxElevation;
	private final int id;

	UpdateElevationRangeOperation(ContentProviderDataManager manager, short minElevation, short maxElevation, int id) {
		manager.super();
		this.manager = manager;
		this.minElevation = minElevation;
		this.maxElevation = maxElevation;
		this.id = id;
	}

	@Override
	public void execute() {
		ContentValues values = new ContentValues();
		values.put("minElevation", minElevation);
		values.put("maxElevation", maxElevation);

		// The integer id is concatenated into the clause, e.g. id 17 gives _ID=17; no selection
		// arguments are used.
		String where = "_ID=" + id;
		manager.context.getContentResolver().update(DradatroContentProvider.sessionsUri, values, where, null);
	}

}
