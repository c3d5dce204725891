package com.dradatro.android.sensor.altitude.canyon20;

import java.util.Locale;

/**
 * Identifies one tile by whole tile coordinates X/Y plus a fractional sample index inside it.
 */
public class RTElevationTile {
    public static String DradatroRelayBaseUrl = "https://relays.example/%s/%d/%d";
    // the X- and Y- position of the tile (in whole units of tiles, integer part of the source longitude/resolution)
    public short X;
    public short Y;

    // float remainders of position in range 0..tileset.TileHeight and 0..tileset.TileWidth, basically the position in the data array
    public double TileIndexX;
    public double TileIndexY;

    public RTElevationTileset Tileset;

    /**
     * initialise a tile object from a tileset and whole coords
     *
     * @param tileset the tileset to map.
     * @param x       the x-position of the tile (longitude/res)
     * @param y       the y-position of the tile (latitude/res)
     */
    public void InitWithTileset(RTElevationTileset tileset, short x, short y) {
        this.X = x;
        this.Y = y;
        this.Tileset = tileset;
    }

    /**
     * returns the url of this tile
     */
    public String getDownloadURL() {
        // The URL is built from tileset name, X and Y, so tiles with equal values map to the same
        // download.
        return String.format(Locale.ROOT, DradatroRelayBaseUrl, Tileset.Name, X, Y);
    }

    /**
     * returns a copy of the current tile
     */
    public RTElevationTile CopyWithZone() {
        // The tileset reference is shared, not copied, so changing the copy's tileset fields
        // affects the original.
        RTElevationTile copy = new RTElevationTile();

        copy.TileIndexX = TileIndexX;
        copy.TileIndexY = TileIndexY;
        copy.X = X;
        copy.Y = Y;
        copy.Tileset = Tileset;

        return copy;
    }

    /**
     * fix an internal tile, if tile index is out of bounds
     */
    public void FixTileAfterTileIndexChange() {
        // Handles an index rounded up to exactly the tile size: e.g. width 40, index 40 becomes
        // index 0 in tile X+1. Only one step is corrected and negative indices are left alone.
        if (TileIndexX >= Tileset.TileWidth) {
            TileIndexX -= Tileset.TileWidth;

            this.X++;
        }

        if (TileIndexY >= Tileset.TileHeight) {
            TileIndexY -= Tileset.TileHeight;

            this.Y++;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return String.format("RTElevationTile: %s %d,%d - %2f, %2f", Tileset.Name, X, Y, TileIndexX, TileIndexY);
    }
}
