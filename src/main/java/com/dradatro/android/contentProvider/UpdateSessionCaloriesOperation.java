/*
 * Sets the calories column of the session row with the given _ID and leaves all other columns as
 * they are.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateSessionCaloriesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final int calories;
    final int rowId;

    UpdateSessionCaloriesOperation(ContentProviderManager contentProviderManager, int calories, int rowId) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.calories = calories;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        ContentValues contentValues = new ContentValues();
        // Calories is the only column in the update, so the rest of the row stays unchanged.
        contentValues.put("calories", Integer.valueOf(this.calories));
        // An id that matches no row makes the update change nothing, and the returned count is not
        // checked.
        this.manager.context.getContentResolver().update(DradatroContentProvider.CONTENT_URI, contentValues, "_ID=" + this.rowId, null);
    }
}
