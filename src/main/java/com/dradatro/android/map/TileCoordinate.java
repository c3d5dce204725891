/*
 * Immutable value of a map tile. Equality and the hash use x, y and zoom together, so instances
 * can serve as keys in maps and sets of tiles.
 */
package com.dradatro.android.map;

/**
 * One map tile in the usual x/y/zoom tile numbering.
 */
public class TileCoordinate {
    private final int x;
    private final int y;
    private final int zoom;

    public TileCoordinate(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZoom() {
        return zoom;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null.
        if (!(o instanceof TileCoordinate)) {
            return false;
        }
        TileCoordinate other = (TileCoordinate) o;
        return x == other.x && y == other.y && zoom == other.zoom;
    }

    @Override
    public int hashCode() {
        // Example: zoom 2, x 3, y 1 gives (2*31+3)*31+1 = 2016.
        return (zoom * 31 + x) * 31 + y;
    }

    @Override
    public String toString() {
        // Written as zoom/x/y, for example 2/3/1.
        return zoom + "/" + x + "/" + y;
    }
}
