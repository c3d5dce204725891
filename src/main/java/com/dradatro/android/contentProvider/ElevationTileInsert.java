/*
 * Inserts one elevation tile into the geo-info provider, building its values from the tile's
 * tileset id, X, Y and the raw tile bytes, and reports a row id as the result.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.altitude.canyon20.RTElevationTile;

class ElevationTileInsert extends BaseContentProviderManager.ContentProviderManagerOperation<Long> {
    final ContentProviderDataManager manager;
    final byte[] tileData;
    final RTElevationTile tile;

    ElevationTileInsert(ContentProviderDataManager contentProviderDataManager, RTElevationTile tile, byte[] tileData) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.tile = tile;
        this.tileData = tileData;
    }

    @Override
    public void execute() {
        ContentValues values = ContentValuesAndCursorHelper.createTileValues(this.tile.Tileset.TilesetId, this.tile.X, this.tile.Y, this.tileData);
        Uri insert = this.manager.context.getContentResolver().insert(GeoInfoContentProvider.CONTENT_URI_ELEVATION_TILES, values);
        long rowId = -1;
        try {
            // The row id is parsed from the whole text of the returned URI; text that is not a
            // plain decimal number leaves the result at -1.
            rowId = Long.parseLong(insert.toString());
        } catch (NumberFormatException e) {
        }
        setResult(rowId);
    }
}
