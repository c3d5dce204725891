/*
 * Copies the own rating, community average and rating count from a rating info object onto every
 * route row with the given global route id, reporting whether at least one row changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.routes.RatingInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateRatingInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {

	final private ContentProviderDataManager manager;
	final private String globalRouteId;
	final private RatingInfo ratingInfo;

	UpdateRatingInfoOperation(ContentProviderDataManager manager, String globalRouteId, RatingInfo ratingInfo) {
		manager.super();
		this.manager = manager;
		this.globalRouteId = globalRouteId;
		this.ratingInfo = ratingInfo;
	}

	@Override
	public void execute() {
		// A null or empty global id, or null rating info, returns false with no update.
		if (globalRouteId != null && globalRouteId.length() > 0 && ratingInfo != null) {
			ContentValues values = new ContentValues();
			values.put("ownRating", ratingInfo.getOwn());
			values.put("communityRating", ratingInfo.getAverage());
			values.put("ratingUserCount", ratingInfo.getCount());
			String where = "globalRouteId= ?";
			// The global id is bound as a selection argument rather than concatenated into the
			// clause.
			setResult(manager.context.getContentResolver().update(DradatroContentProvider.routesUri, values, where, new String[] { globalRouteId }) > 0);
		}
		else
		{
			setResult(false);
		}

	}
}
