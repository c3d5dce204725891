/*
 * Writes a full rating snapshot from a RatingInfo onto the route whose global id matches: the own
 * rating, the community average and the number of raters. It reports whether any row was updated,
 * and unlike the single-rating updates it stores the getter values without truncating them.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.routes.RatingInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateRouteRatingInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final ContentProviderManager manager;
    final String globalRouteId;
    final RatingInfo ratingInfo;

    UpdateRouteRatingInfoOperation(ContentProviderManager contentProviderManager, String globalRouteId, RatingInfo ratingInfo) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.globalRouteId = globalRouteId;
        this.ratingInfo = ratingInfo;
    }

    @Override
    public final void execute() {
        // A null or empty global id, or a missing RatingInfo, yields false with no provider call.
        if (this.globalRouteId == null || this.globalRouteId.length() <= 0 || this.ratingInfo == null) {
            setResult(Boolean.valueOf(false));
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownRating", this.ratingInfo.getOwn());
        contentValues.put("communityRating", this.ratingInfo.getAverage());
        contentValues.put("ratingUserCount", this.ratingInfo.getCount());
        setResult(Boolean.valueOf(this.manager.context.getContentResolver().update(DradatroContentProvider.routesTableUri, contentValues, "globalRouteId=?", new String[]{this.globalRouteId}) > 0));
    }
}
