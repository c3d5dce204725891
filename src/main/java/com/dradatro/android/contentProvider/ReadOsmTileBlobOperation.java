/*
 * Fetches the stored blob for one tile id and provider from the OSM tiles table, and gives null
 * when the cursor is null or no row matches.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadOsmTileBlobOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final int provider;
    final long tileId;
    final ContentProviderManager manager;

    ReadOsmTileBlobOperation(ContentProviderManager manager, long tileId, int provider) {
        manager.super();
        this.manager = manager;
        this.tileId = tileId;
        this.provider = provider;
    }

    @Override
    public final void execute() {
        Cursor query = this.manager.context.getContentResolver().query(GeoInfoContentProvider.OSM_TILES_URI, new String[]{"tileBlob"}, "tileId=" + this.tileId + " and provider=" + this.provider, null, null);
        try {
            // The return passes through finally, so the cursor is closed here too. A missing
            // tileBlob column instead throws out of execute once the cursor is closed.
            if (query == null || !query.moveToFirst()) {
                setResult(null);
                return;
            }
            setResult(query.getBlob(query.getColumnIndexOrThrow("tileBlob")));
        } finally {
            ContentProviderManager.closeCursor(query);
        }
    }
}
