// Stand-in for Google Play services maps (com.google.android.gms.maps.model.TileOverlay): a tile layer
// held by the stand-in GoogleMap. It asks its provider for tiles on demand (getTile) and keeps those
// it got until clearTileCache().
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final Collection<TileOverlay> owner;
    private final TileProvider tileProvider;
    private final Map<String, Tile> cache = new HashMap<String, Tile>();
    private boolean visible;
    private final float zIndex;

    /** Made by the stand-in GoogleMap, which passes the collection that holds its overlays. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        this.owner = owner;
        this.tileProvider = options.tileProvider;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
        owner.add(this);
    }

    /** The tile at x, y, zoom from the provider (cached), or NO_TILE. */
    public synchronized Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = tileProvider == null ? null : tileProvider.getTile(x, y, zoom);
            if (tile == null) {
                return TileProvider.NO_TILE;
            }
            cache.put(key, tile);
        }
        return tile;
    }

    public synchronized void clearTileCache() {
        cache.clear();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        owner.remove(this);
    }
}
