/*
 * Sets the user's own rating on the route row with the given local _id and reports whether any row
 * changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateOwnRatingOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

	final private ContentProviderDataManager manager;
	final private long routeId;
	final private float rating;

	UpdateOwnRatingOperation(ContentProviderDataManager manager, long routeId, float rating) {
		manager.super();
		this.manager = manager;
		this.routeId = routeId;
		this.rating = rating;
	}

	@Override
	public void execute() {
		if (routeId >= 0) {
			// The cast drops the fraction toward zero, so 3.7 is stored as 3 and 4.0 as 4.
			int roundedRating = (int) rating;
			ContentValues values = new ContentValues();
			values.put("ownRating", roundedRating);
			String where = "_id=" + routeId;
			setResult(manager.context.getContentResolver().update(DradatroContentProvider.routesUri, values, where, null) > 0);
		}
		else
		{
			// Negative ids return false without an update.
			setResult(false);
		}

	}
}
