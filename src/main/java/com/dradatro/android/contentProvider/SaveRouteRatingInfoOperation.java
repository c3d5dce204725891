/*
 * Writes a route's own rating, community average and rating-user count onto the local route row
 * matched by globalRouteId, and reports through the Boolean result whether any row changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.routes.RatingInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveRouteRatingInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final String globalRouteId;
    final RatingInfo ratingInfo;
    final ContentProviderManager manager;

    SaveRouteRatingInfoOperation(ContentProviderManager manager, String globalRouteId, RatingInfo ratingInfo) {
        manager.super();
        this.manager = manager;
        this.globalRouteId = globalRouteId;
        this.ratingInfo = ratingInfo;
    }

    @Override
    public final void execute() {
        // A null or empty route id or a null rating info ends with false before any provider call.
        if (this.globalRouteId == null || this.globalRouteId.length() <= 0 || this.ratingInfo == null) {
            setResult(Boolean.valueOf(false));
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownRating", this.ratingInfo.getOwn());
        contentValues.put("communityRating", this.ratingInfo.getAverage());
        contentValues.put("ratingUserCount", this.ratingInfo.getCount());
        // The result is true only when the update changed at least one row; a route not stored
        // locally gives 0, so the result is false and no row is inserted.
        boolean updated = this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, contentValues, "globalRouteId= ?", new String[]{this.globalRouteId}) > 0;
        setResult(Boolean.valueOf(updated));
    }
}
