package com.dradatro.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.UpsellConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * loads OSM map tiles, using the local tile cache when possible
 */
public class OsmTileProvider implements TileProvider {
    private final Context context;
    private final int tileWidth;
    private final int tileHeight;
    private final UpsellConfig.MapType mapSource;
    private final String urlTemplate;

    // placeholder tile returned when no network is available
    private static byte[] blankTile;

    public OsmTileProvider(final Context context, final UpsellConfig.MapType mapSource) {
        this(context, 256, 256, mapSource);
    }

    public OsmTileProvider(final Context context, final int width, final int height, UpsellConfig.MapType mapSource) {
        // fall back to Mapnik when no source is given
        if (mapSource == null) {
            mapSource = UpsellConfig.MapType.OSM_MAPNIK;
        }
        this.context = context.getApplicationContext();
        this.tileWidth = width;
        this.tileHeight = height;
        this.mapSource = mapSource;

        switch (mapSource) {
            case OSM_OPENCYCLEMAP:
                urlTemplate = "http://tile.opencyclemap.org/cycle/%d/%d/%d.png";
                break;
            case OSM_MAPNIK:
                urlTemplate = "http://tile.openstreetmap.org/%d/%d/%d.png";
                break;
            default:
                urlTemplate = "http://tile.openstreetmap.org/%d/%d/%d.png";
                break;
        }

        // This check is not synchronized, so two instances created at once may both decode the
        // resource; either result is kept.
        if (blankTile == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_map);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            blankTile = stream.toByteArray();
            bitmap.recycle();
        }
    }

    /**
     * gets an url for a tile
     *
     * @param x    x index of the tile
     * @param y    y index of the tile
     * @param zoom the zoom for the tile
     * @return URL for the given tile properties
     */
    public URL buildUrl(final int x, final int y, final int zoom) {
        try {
            // The template takes the zoom first, then x, then y.
            return new URL(
                    String.format(urlTemplate, zoom, x, y)
            );
        } catch (Exception e) {
            return null;
        }
    }

    public URL buildBulkUrl(final int x, final int y, final int zoom) {
        try {
            // Only OpenCycleMap has a separate bulk host; every other source uses the normal
            // template.
            String bulkUrlTemplate = (mapSource == UpsellConfig.MapType.OSM_OPENCYCLEMAP) ? "http://bulk.tile.opencyclemap.org/cycle/%d/%d/%d.png" : urlTemplate;
            return new URL(
                    String.format(bulkUrlTemplate, zoom, x, y)
            );
        } catch (Exception e) {
            return null;
        }
    }

    public UpsellConfig.MapType getMapSource() {
        return this.mapSource;
    }

    /**
     * creates a Tile for the given coordinates, uses the cache when possible
     *
     * @param x    the x index of the tile
     * @param y    the y index of the tile
     * @param zoom the current zoom level
     * @return a Tile
     */
    @Override
    public final Tile getTile(int x, int y, int zoom) {
        long tileKey = MapTileUtils.toTileKey(new TileCoordinate(x, y, zoom));
        // The cache is checked first; a cached tile is used even when there is no network.
        byte[] b = ContentProviderDataManager.getInstance(context).getTraceBlobById(tileKey, mapSource.getId());

        if (b != null) {
            return new Tile(tileWidth, tileHeight, b);
        } else {
            if (!SessionUtils.isNetworkAvailable(this.context)) {
                // When offline, the placeholder image is returned in place of NO_TILE, so the map
                // shows it.
                return new Tile(tileWidth, tileHeight, blankTile);
            }

            URL url = buildUrl(x, y, zoom);

            if (url == null) {
                return NO_TILE;
            }

            byte[] tileData = null;

            try {
                InputStream in = url.openStream();
                tileData = readBytes(in);

                return new Tile(tileWidth, tileHeight, tileData);
            } catch (IOException e) {
                // tile currently not available
            }

            // Returns null after an IO failure.
            return null;
        }
    }

    /**
     * Reads an InputStream until EOF and returns it's contents as byte arrays
     *
     * @param stream the stream to be read
     * @return the contents of the stream as a byte[]
     * @throws IOException when reading from the stream fails
     */
    private final static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            SessionUtils.copyStream(stream, buffer);
            return buffer.toByteArray();
        } finally {
            // The streams are closed whether or not copying succeeds.
            SessionUtils.closeQuietly(stream);
            SessionUtils.closeQuietly(buffer);
        }
    }
}
