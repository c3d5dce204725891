/*
 * Reads the stored blob of one elevation tile, picked by tileset id and tile X/Y, from the
 * geo-info provider and hands it back as the operation result. The result stays null when the
 * provider returns no cursor, no matching row, or no "tile" column.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ElevationTileBlobQuery extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderDataManager manager;
    final int tilesetId;
    final int tileX;
    final int tileY;

    ElevationTileBlobQuery(ContentProviderDataManager contentProviderDataManager, int tilesetId, int tileX, int tileY) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.tilesetId = tilesetId;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public void execute() {
        // The selection is built by concatenating the three ints, e.g. tilesetId 3, tileX 10,
        // tileY 20 gives "tilesetId= 3 and tileX = 10 and tileY = 20".
        Cursor query = this.manager.context.getContentResolver().query(GeoInfoContentProvider.CONTENT_URI_ELEVATION_TILES, new String[]{"tile"}, "tilesetId= " + this.tilesetId + " and tileX = " + this.tileX + " and tileY = " + this.tileY, null, null);
        byte[] tileBlob = null;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    tileBlob = query.getBlob(query.getColumnIndexOrThrow("tile"));
                }
            } catch (IllegalArgumentException e) {
            } catch (Throwable th) {
                // Other failures close the cursor before rethrowing; the normal path closes it
                // below.
                ContentProviderDataManager.closeCursor(query);
                throw th;
            }
        }
        ContentProviderDataManager.closeCursor(query);
        setResult(tileBlob);
    }
}
