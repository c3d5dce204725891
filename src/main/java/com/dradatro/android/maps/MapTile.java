/*
 * Immutable value of a map tile. Equality and the hash use x, y and zoomLevel together, so
 * instances can serve as keys in maps and sets of tiles.
 */
package com.dradatro.android.maps;

/**
 * One map tile in the usual x/y/zoom tile numbering.
 */
public class MapTile {
    private final int x;
    private final int y;
    private final int zoomLevel;

    public MapTile(int x, int y, int zoomLevel) {
        this.x = x;
        this.y = y;
        this.zoomLevel = zoomLevel;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null.
        if (!(o instanceof MapTile)) {
            return false;
        }
        MapTile other = (MapTile) o;
        return x == other.x && y == other.y && zoomLevel == other.zoomLevel;
    }

    @Override
    public int hashCode() {
        // Example: zoomLevel 2, x 3, y 1 gives (2*31+3)*31+1 = 2016.
        return (zoomLevel * 31 + x) * 31 + y;
    }

    @Override
    public String toString() {
        // Written as zoomLevel/x/y, for example 2/3/1.
        return zoomLevel + "/" + x + "/" + y;
    }
}
