/*
 * Fetches the stored bytes of one elevation tile, identified by tileset id and tile X/Y. It yields
 * null when the cursor is null, when no row matches, or when the tile column is absent.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadElevationTileOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final int tilesetId;
    final int tileX;
    final int tileY;

    ReadElevationTileOperation(ContentProviderManager manager, int tilesetId, int tileX, int tileY) {
        manager.super();
        this.manager = manager;
        this.tilesetId = tilesetId;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public final void execute() {
        Cursor c = this.manager.context.getContentResolver().query(GeoInfoContentProvider.TILES_URI, new String[]{"tile"}, "tilesetId= " + this.tilesetId + " and tileX = " + this.tileX + " and tileY = " + this.tileY, null, null);
        byte[] blob = null;
        if (c != null) {
            try {
                // Only the first matching row is read, even if several rows share the same tileset
                // and coordinates.
                if (c.moveToFirst()) {
                    blob = c.getBlob(c.getColumnIndexOrThrow("tile"));
                }
            } catch (IllegalArgumentException e) {
                ContentProviderManager.closeCursor(c);
                setResult(blob);
                return;
            } catch (Throwable t) {
                ContentProviderManager.closeCursor(c);
                throw t;
            }
        }
        ContentProviderManager.closeCursor(c);
        setResult(blob);
    }
}
