package com.dradatro.android.sensor.altitude.canyon20;

import java.util.Map;

public class RTElevationTileset {
    public String Name;
    public double Resolution;
    public int Accuracy;

    public int TileWidth;
    public int TileHeight;

    public Map<String, Boolean> AvailableForRegion;


    public int TilesetId;

    /**
     * returns the RTElevationTile representing the tile for the passed coords
     *
     * @param latitude  the latitude of the location to get the location
     * @param longitude the longitude of the location to get the location
     * @return the elevation tile for the location
     */
    public RTElevationTile TileForPosition(double latitude, double longitude) {
        RTElevationTile tile = new RTElevationTile();

        // Samples per degree divided by the tile width gives tiles per degree; e.g. (3600/3)/40 =
        // 30, so longitude 10.5 gives x = 315.
        double x = ((3600 / Resolution) / TileWidth) * longitude;
        double y = ((3600 / Resolution) / TileHeight) * latitude;

        // floor keeps negative coordinates in the tile below, e.g. -0.5 maps to tile -1 with a
        // positive index.
        tile.X = (short) Math.floor(x);
        tile.Y = (short) Math.floor(y);
        // The fraction of a tile is scaled to a sample index in the range 0 to TileWidth.
        tile.TileIndexX = (x - tile.X) * TileWidth;
        tile.TileIndexY = (y - tile.Y) * TileHeight;
        tile.Tileset = this;

        return tile;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return String.format("RTElevationTileset: %s (%2f.%d) Tilesize: %d,%d", Name, Resolution, Accuracy, TileWidth, TileHeight);
    }
}
