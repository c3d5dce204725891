/*
 * Sets ownRating on every route row whose globalRouteId matches the given id, and reports whether
 * at least one row changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateRouteRatingByGlobalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final String globalRouteId;
    final float rating;
    final ContentProviderManager manager;

    UpdateRouteRatingByGlobalIdOperation(ContentProviderManager manager, String globalRouteId, float rating) {
        manager.super();
        this.manager = manager;
        this.globalRouteId = globalRouteId;
        this.rating = rating;
    }

    @Override
    public final void execute() {
        // A null or empty id yields false without calling the provider.
        if (this.globalRouteId == null || this.globalRouteId.length() <= 0) {
            setResult(Boolean.valueOf(false));
            return;
        }
        // The cast truncates toward zero, e.g. a rating of 3.7 is stored as 3.
        int i = (int) this.rating;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownRating", Integer.valueOf(i));
        // The id is passed as a bound argument; an unknown id updates zero rows and so yields
        // false.
        boolean updated = this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, contentValues, "globalRouteId= ?", new String[]{this.globalRouteId}) > 0;
        setResult(Boolean.valueOf(updated));
    }
}
