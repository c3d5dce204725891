/*
 * Collects the ids of every OSM tile stored for one provider into a long array whose length is the
 * cursor's row count.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadOsmTileIdsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<long[]> {
    final int provider;
    final ContentProviderManager manager;

    ReadOsmTileIdsOperation(ContentProviderManager manager, int provider) {
        manager.super();
        this.manager = manager;
        this.provider = provider;
    }

    @Override
    public final void execute() {
        Cursor query = this.manager.context.getContentResolver().query(GeoInfoContentProvider.OSM_TILES_URI, new String[]{"tileId"}, "provider=" + this.provider, null, null);
        try {
            // Only a null cursor gives a null result. A provider with no rows gives a zero-length
            // array.
            if (query == null) {
                setResult(null);
                return;
            }
            // The array is sized before the loop, which writes one slot per row in cursor order.
            // With 3 rows, slots 0, 1 and 2 are filled.
            long[] tileIds = new long[query.getCount()];
            int i = 0;
            for (query.moveToFirst(); !query.isAfterLast(); query.moveToNext()) {
                tileIds[i] = query.getLong(query.getColumnIndexOrThrow("tileId"));
                i++;
            }
            setResult(tileIds);
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
