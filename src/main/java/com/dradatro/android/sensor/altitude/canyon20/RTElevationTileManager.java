package com.dradatro.android.sensor.altitude.canyon20;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.util.SessionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTElevationTileManager implements RTTileDownloader.ElevationTileDownloaderListener {

    /**
     * 3 minutes in milliseconds during which downloads stay off after a failure.
     */
    public static final int DISABLE_TIME_INTERVAL_AFTER_FAILED_DOWNLOAD = 1000 * 60 * 3;
    public RTElevationTileset SRTM3;

    public List<RTElevationTile> pendingDownloadQueue = new CopyOnWriteArrayList<>();
    public long disabledUntilDate;

    private final RTTileDownloader tileDownloader;
    /**
     * Holds up to 9 tile blobs, matching the 3x3 block requested around a location.
     */
    private final LruCache<Integer,byte[]> cache = new LruCache<>(9);
    private final Context context;

    /**
     * initialize the tile manager
     */
    public RTElevationTileManager(Context context) {
        this.context = context;
        // describe tileset
        SRTM3 = new RTElevationTileset();
        SRTM3.Name = "srtm3";
        SRTM3.Resolution = 3;
        SRTM3.Accuracy = 1;
        // With a resolution of 3 arc seconds, a 40-sample tile spans 120 arc seconds, i.e. 1/30
        // degree.
        SRTM3.TileWidth = 40;
        SRTM3.TileHeight = 40;
        SRTM3.AvailableForRegion = null;

        SRTM3.TilesetId = 0;

        // Starts at the current time, so downloads are allowed right away.
        this.disabledUntilDate = System.currentTimeMillis();

        this.tileDownloader = new RTTileDownloader(this);
    }

    /**
     * reports the elevation for a position on the earth, in meter above mean sea level (m.s.l)
     *
     * @param latitude  the latitude of the location to get
     * @param longitude the longitude of the location to get
     * @return the elevation in meter above mean sea level or invalid value
     */
    public double getElevationForLocation(double latitude, double longitude) {
        final RTElevationTileset tileset = getBestElevationTilesetForLocation(latitude, longitude);
        final RTElevationTile tile = tileset.TileForPosition(latitude, longitude);
        return getElevationForTile(tile);
    }

    /**
     * for a given location returns the best tileset to be used to get the elevation information
     *
     * @param latitude  the latitude of the location to get
     * @param longitude the longitude of the location to get
     * @return the tileset to use
     */
    public RTElevationTileset getBestElevationTilesetForLocation(double latitude, double longitude) {
        // for now return always SRTM3
        return SRTM3;
    }

    /**
     * reports the elevation at the tile index
     *
     * @param tile the tile to interpolate
     * @return the interpolated elevation or the invalid value
     */
    public double getElevationForTile(RTElevationTile tile) {
        // get 4 corner points of tile
        // statrt at floorX/ceilY increase X->right / decrease Y->down
        RTElevationTile TLtile = tile.CopyWithZone();
        // The top corners use ceil(Y) and the bottom ones floor(Y); corners that overflow the tile
        // are moved into the neighbour tile.
        TLtile.TileIndexX = Math.floor(TLtile.TileIndexX);
        TLtile.TileIndexY = Math.ceil(TLtile.TileIndexY);
        TLtile.FixTileAfterTileIndexChange();

        RTElevationTile TRtile = tile.CopyWithZone();
        TRtile.TileIndexX = Math.ceil(TRtile.TileIndexX);
        TRtile.TileIndexY = Math.ceil(TRtile.TileIndexY);
        TRtile.FixTileAfterTileIndexChange();

        RTElevationTile BRtile = tile.CopyWithZone();
        BRtile.TileIndexX = Math.ceil(BRtile.TileIndexX);
        BRtile.TileIndexY = Math.floor(BRtile.TileIndexY);
        BRtile.FixTileAfterTileIndexChange();

        RTElevationTile BLtile = tile.CopyWithZone();
        BLtile.TileIndexX = Math.floor(BLtile.TileIndexX);
        BLtile.TileIndexY = Math.floor(BLtile.TileIndexY);
        BLtile.FixTileAfterTileIndexChange();

        double TL = elevationFromDBForTile(TLtile);
        double TR = elevationFromDBForTile(TRtile);
        double BR = elevationFromDBForTile(BRtile);
        double BL = elevationFromDBForTile(BLtile);


        double top;
        if (isElevationValid(TL) && isElevationValid(TR)) {
            // Linear weight by the X fraction, e.g. index 12.25 gives 0.75*TL + 0.25*TR.
            top = TL * (1 - (tile.TileIndexX - TLtile.TileIndexX)) + TR * (tile.TileIndexX - TLtile.TileIndexX);
        } else {
            // If only one top corner is valid, that one is used; if both are invalid, top stays
            // -32768.0.
            top = isElevationValid(TL) == false ? TR : -32768.0;
            if (isElevationValid(TR) == false) {
                top = TL;
            }
        }

        double bot;
        if (isElevationValid(BL) && isElevationValid(BR)) {
            bot = BL * (1 - (tile.TileIndexX - BLtile.TileIndexX)) + BR * (tile.TileIndexX - BLtile.TileIndexX);
        } else {
            bot = isElevationValid(BR) == false ? BL : -32768.0;
            if (isElevationValid(BL) == false) {
                bot = BR;
            }
        }

        double h;
        if (isElevationValid(top) && isElevationValid(bot)) {
            // Weights the top row by the Y fraction above the floor row: e.g. Y index 7.4 gives
            // 0.4*top + 0.6*bot. After a tile wrap the floor index is unchanged, so the fraction
            // stays valid.
            h = top * (tile.TileIndexY - BRtile.TileIndexY) + bot * (1 - (tile.TileIndexY - BRtile.TileIndexY));
        } else {
            // If only one of top and bot is valid, that one is used; otherwise the invalid value
            // is returned.
            h = isElevationValid(bot) == false ? top : -32768.0;
            if (isElevationValid(top) == false) {
                h = bot;
            }
        }

        return h;
    }



    /**
     * ensure that the tiles are available for an specified location
     *
     * @param latitude  the latitude of the location to check for
     * @param longitude the longitude of the location to check for
     */
    public void ensureTilesAreAvailableForLocation(double latitude, double longitude) {
        // check reachability
        if (SessionUtils.isNetworkAvailable(context) == false) {
            return;
        }

        // disabled? check for the duration of the disabledUntilDate
        long currentTimeMillis = System.currentTimeMillis();
        // Skips every download request until the back-off set by a failed download has passed.
        if (disabledUntilDate > currentTimeMillis) {
            return;
        }

        final RTElevationTileset tileset = getBestElevationTilesetForLocation(latitude, longitude);
        final RTElevationTile tile = tileset.TileForPosition(latitude, longitude);

        // Requests the current tile and its eight neighbours, so interpolation across tile edges
        // finds data.
        ensureTileWithX(tile.X, tile.Y, tileset);
        ensureTileWithX((short) (tile.X + 1), tile.Y, tileset);
        ensureTileWithX(tile.X, (short) (tile.Y + 1), tileset);
        ensureTileWithX((short) (tile.X - 1), tile.Y, tileset);
        ensureTileWithX(tile.X, (short) (tile.Y - 1), tileset);

        ensureTileWithX((short) (tile.X + 1), (short) (tile.Y + 1), tileset);
        ensureTileWithX((short) (tile.X + 1), (short) (tile.Y - 1), tileset);
        ensureTileWithX((short) (tile.X - 1), (short) (tile.Y - 1), tileset);
        ensureTileWithX((short) (tile.X - 1), (short) (tile.Y + 1), tileset);
    }

    /**
     * queues the download of a tile unless it is already pending or stored
     */
    public void ensureTileWithX(short x, short y, RTElevationTileset tileset) {
        final RTElevationTile tile = new RTElevationTile();
        tile.InitWithTileset(tileset, x, y);

        // Pending tiles are matched by tileset and coordinates, so a fresh tile object matches an
        // earlier queued one; the stored-tile check stops downloads of tiles already saved.
        if (isTilePending(x, y, tileset) == false && isTileX(x, y, tileset) == false) {
            pendingDownloadQueue.add(tile);
            tileDownloader.dowloadTile(tile);
        }
    }

    private boolean isTilePending(short x, short y, RTElevationTileset tileset) {
        for (RTElevationTile pending : pendingDownloadQueue) {
            if (pending.X == x && pending.Y == y && pending.Tileset.TilesetId == tileset.TilesetId) {
                return true;
            }
        }
        return false;
    }

    private byte[] getTileData(final int tilesetId, final short x, final short y) {
        final int cacheKey = getCacheKey(tilesetId, x ,y);
        byte[] data = cache.get(cacheKey);
        if (data == null) {
            data = ContentProviderDataManager.getInstance(context).getTraceBlob(tilesetId, x, y);
            // Empty or missing blobs are not cached, so a later download becomes visible on the
            // next lookup.
            if (data == null || data.length == 0) {
                return null;
            }
            cache.put(cacheKey, data);
        }
        return data;
    }

    /**
     * load elevation data from the database
     *
     * @param tile the tile to read
     * @return the stored elevation or the invalid value
     */
    private float elevationFromDBForTile(RTElevationTile tile) {
        try {
            byte[] tileData = getTileData(tile.Tileset.TilesetId, tile.X, tile.Y);
            if (tileData == null) {
                return -32768.0F;
            }

            // get the elevation at the specific point in the tile (the db holds the tile the other way around)
            long tileX = Math.round(tile.TileIndexX);
            long tileY = Math.round(tile.TileIndexY);
            // Rows are stored top-down, so the row index is mirrored. On Y >= 0 it shifts by a
            // further one row: e.g. height 40, row 0 becomes 39.
            long tileYDBFlipped = (tile.Tileset.TileHeight - tileY);

            if (tile.Y >= 0) {
                // on the north hemispere the data is flipped upside down ...
                tileYDBFlipped = (tileYDBFlipped - 1);
            }

            // Two bytes per sample, row-major with TileWidth samples per row.
            int tileDataOffset = (int) (((tileYDBFlipped * tile.Tileset.TileWidth) + tileX)) * 2;

            // Rejects offsets that would need a byte past the end; a negative offset throws and
            // falls to the catch.
            if (tileDataOffset < tileData.length - 1) {
                byte[] elevationAsBytes = new byte[] { tileData[tileDataOffset], tileData[tileDataOffset + 1]};
                float elevation = byte2short(elevationAsBytes[0], elevationAsBytes[1]);

                return elevation;
            }
        } catch (Exception e) {
            // elevation for position not available, return invalid value
            Log.e("fitapp", e.getMessage(), e);
        }

        return -32768.0F;
    }

    private boolean isTileX(short x, short y, RTElevationTileset tileset) {
        return getTileData(tileset.TilesetId, x, y) != null;
    }

    /**
     * (gets called) whenever a downloading of a tile failed
     */
    public void downloadOfTileFailed() {
        // Any single failure pauses all downloads for 3 minutes.
        this.disabledUntilDate = System.currentTimeMillis() + DISABLE_TIME_INTERVAL_AFTER_FAILED_DOWNLOAD;
    }

    @Override
    public void onSuccess(RTElevationTile elevationTile, byte[] tileData) {
        ContentProviderDataManager.getInstance(context).insertElevationTile(elevationTile, tileData);
        Log.d("fitapp", "succeed to download elevation tile: " + elevationTile.getDownloadURL());
        pendingDownloadQueue.remove(elevationTile);
    }

    @Override
    public void onError(RTElevationTile elevationTile, Integer responseCode, Exception e) {
        downloadOfTileFailed();
        if (e != null) {
            Log.e("fitapp", "failed to download elevation tile: " + elevationTile.getDownloadURL() + ", responseCode:" + (responseCode == null ? "null" : responseCode), e);
        } else {
            Log.e("fitapp", "failed to download elevation tile: " + elevationTile.getDownloadURL() + ", responseCode:" + (responseCode == null ? "null" : responseCode));
        }
        pendingDownloadQueue.remove(elevationTile);
    }

    public void start() {
        tileDownloader.start();
    }

    public void stop() {
        tileDownloader.stop();
        // The downloader drops its queued tiles on stop, so they are no longer pending.
        pendingDownloadQueue.clear();
        // Empties the cache on stop, so tiles are read from the database again after a reconnect.
        cache.evictAll();
    }

    private short byte2short(byte b1, byte b2) {
        // Big-endian signed 16-bit sample.
        return (short) ((b1 & 0xff) << 8 | (b2 & 0xff));
    }

    private int getCacheKey(int tileSetId, short x, short y) {
        // Packs x into the low 16 bits and y into the high 16 bits. The tileset id is not part of
        // the key, so tiles from different tilesets share keys.
        return (x & 0x0000FFFF) + ((y & 0x0000FFFF) << 16);
    }

    public boolean isElevationValid(double d) {
        return !(d == -32768.0);
    }
}
