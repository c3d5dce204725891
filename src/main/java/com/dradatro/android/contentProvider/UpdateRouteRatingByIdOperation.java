/*
 * Sets ownRating on the route row whose _id equals rowId, and reports whether any row changed.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateRouteRatingByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final float rating;
    final long rowId;
    final ContentProviderManager manager;

    UpdateRouteRatingByIdOperation(ContentProviderManager manager, long rowId, float rating) {
        manager.super();
        this.manager = manager;
        this.rowId = rowId;
        this.rating = rating;
    }

    @Override
    public final void execute() {
        // Negative ids yield false with no provider call, while an id of zero still reaches the
        // update.
        if (this.rowId < 0) {
            setResult(Boolean.valueOf(false));
            return;
        }
        // Truncates toward zero, e.g. 4.9 becomes 4.
        int i = (int) this.rating;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownRating", Integer.valueOf(i));
        // Zero matched rows, such as for an unknown id, set false.
        boolean updated = this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTES_URI, contentValues, "_id=" + this.rowId, null) > 0;
        setResult(Boolean.valueOf(updated));
    }
}
