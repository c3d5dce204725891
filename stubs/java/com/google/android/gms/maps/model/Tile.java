// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Tile): one map tile image
// (encoded bytes) of the given pixel size.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
