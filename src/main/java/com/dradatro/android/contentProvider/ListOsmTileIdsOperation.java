/*
 * Lists the ids of all tiles stored for one provider as a long array sized to the cursor's row
 * count. It returns null when the provider gives no cursor, and an empty array when no tiles
 * match.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ListOsmTileIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<long[]> {
    final ContentProviderManager manager;
    final int provider;

    ListOsmTileIdsOperation(ContentProviderManager contentProviderManager, int provider) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.provider = provider;
    }

    @Override
    public final void execute() {
        Cursor cursor = this.manager.context.getContentResolver().query(GeoInfoContentProvider.osmUri, new String[]{"tileId"}, "provider=" + this.provider, null, null);
        try {
            if (cursor == null) {
                setResult(null);
                return;
            }
            // Sizing by getCount lets i index the array directly; with 0 rows isAfterLast is
            // already true, so the loop never runs.
            long[] tileIds = new long[cursor.getCount()];
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tileIds[i] = cursor.getLong(cursor.getColumnIndexOrThrow("tileId"));
                cursor.moveToNext();
                i++;
            }
            setResult(tileIds);
        } finally {
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
