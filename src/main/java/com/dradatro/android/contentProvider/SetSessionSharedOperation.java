/*
 * Marks one session row as shared by setting the flag column chosen by showType to 1. Negative row
 * ids cause no update.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SetSessionSharedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long rowId;
    /**
     * 1 selects isSharedOnFb, 2 selects isSharedOnTwitter and 3 selects isSharedOnGPlus.
     */
    final int showType;

    SetSessionSharedOperation(ContentProviderManager manager, long rowId, int showType) {
        manager.super();
        this.manager = manager;
        this.rowId = rowId;
        this.showType = showType;
    }

    @Override
    public final void execute() {
        // A row id of -1 skips the update, while 0 still runs it.
        if (this.rowId >= 0) {
            ContentValues contentValues = new ContentValues();
            // Any other showType, such as 0 or 4, puts no key into contentValues, yet the update
            // below is still issued.
            switch (this.showType) {
                case 1:
                    contentValues.put("isSharedOnFb", Integer.valueOf(1));
                    break;
                case 2:
                    contentValues.put("isSharedOnTwitter", Integer.valueOf(1));
                    break;
                case 3:
                    contentValues.put("isSharedOnGPlus", Integer.valueOf(1));
                    break;
            }
            // Only the chosen flag is set; flags for other networks keep their stored values.
            this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "_ID=" + this.rowId, null);
        }
    }
}
