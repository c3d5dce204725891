/*
 * Overwrites the calories column of one session row, selected by _ID. For example, calories 350
 * and session 12 set calories to 350 on the row matching _ID=12. Neither the value nor the number
 * of rows changed is checked.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class UpdateCaloriesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    final int iCalories;
    final int iSessionId;

    UpdateCaloriesOperation(ContentProviderManager contentProviderManager, int calories, int sessionId) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iCalories = calories;
        iSessionId = sessionId;
    }

    @Override
    public final void execute() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("calories", Integer.valueOf(iCalories));
        iManager.context.getContentResolver().update(DradatroContentProvider.sessionUri, contentValues, "_ID=" + iSessionId, null);
    }
}
