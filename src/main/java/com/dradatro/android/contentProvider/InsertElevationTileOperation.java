/*
 * Stores one elevation tile's raw bytes, keyed by its tileset id and tile X/Y, in the geo info
 * provider's tiles table. It yields a row id parsed from the URI that the insert returns.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.altitude.canyon20.RTElevationTile;

class InsertElevationTileOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Long> {
    final ContentProviderManager manager;
    final RTElevationTile tile;
    final byte[] tileData;

    InsertElevationTileOperation(ContentProviderManager manager, RTElevationTile tile, byte[] tileData) {
        manager.super();
        this.manager = manager;
        this.tile = tile;
        this.tileData = tileData;
    }

    @Override
    public final void execute() {
        long id = -1;
        ContentValues tileValues = ContentValuesAndCursorHelper.createTileValues(this.tile.Tileset.TilesetId, this.tile.X, this.tile.Y, this.tileData);
        Uri uri = this.manager.context.getContentResolver().insert(GeoInfoContentProvider.TILES_URI, tileValues);
        // The whole URI string must parse as a long; when it does not, the NumberFormatException
        // is swallowed and the result stays -1.
        try {
            id = Long.parseLong(uri.toString());
        } catch (NumberFormatException e) {
        }
        setResult(Long.valueOf(id));
    }
}
