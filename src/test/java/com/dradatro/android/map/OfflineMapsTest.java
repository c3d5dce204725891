package com.dradatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.service.MapTileDeletingService;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.util.UpsellConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Offline maps: the tiles that cover a picked area, which of them still need a download, and deleting them again. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapsTest {

    private Application app;
    private ContentProviderDataManager db;

    @Before
    public void setUp() {
        app = LocalSessions.setUp();
        db = ContentProviderDataManager.getInstance(app);
    }

    @Test
    public void areaTilesAlreadyStoredAreNotFetchedAgainAndDeletingClearsThem() {
        List<TileCoordinate> tiles = new ArrayList<>();
        int estimate = MapTileUtils.countTiles(new GpsCoordinate(15.40f, 47.10f, -1f), new GpsCoordinate(15.48f, 47.05f, -1f), tiles);
        // zoom 12 to 15: 2 + 6 + 20 + 63 tiles, about 22 units each
        assertEquals(91, tiles.size());
        assertEquals(2035, estimate);
        assertEquals(new TileCoordinate(2223, 1439, 12), tiles.get(0));

        int source = UpsellConfig.MapType.OSM_MAPNIK.getId();
        for (TileCoordinate tile : tiles) {
            assertTrue(db.saveTraceBlob(MapTileUtils.toTileKey(tile), new byte[]{1}, source, true));
        }
        MapTileDownloadTask task = new MapTileDownloadTask(app, new OsmTileProvider(app, UpsellConfig.MapType.OSM_MAPNIK), null);
        // every tile is stored already, so the task finishes without going to the tile server
        assertTrue(task.doInBackground(tiles.toArray(new TileCoordinate[0])));
        assertEquals(91, db.getIdsByShoe(source).length);
        assertEquals(0, db.getIdsByShoe(UpsellConfig.MapType.OSM_OPENCYCLEMAP.getId()).length);

        Robolectric.buildIntentService(MapTileDeletingService.class, new Intent()).create().handleIntent();
        assertEquals(0, db.getIdsByShoe(source).length);
    }

    @Test
    public void tileKeysAndAreaEdges() {
        // zoom, x and y each keep their own bits
        assertEquals((12L << 56) | (2048L << 28) | 2047L, MapTileUtils.toTileKey(new TileCoordinate(2048, 2047, 12)));
        assertEquals(new TileCoordinate(2048, 2048, 12), MapTileUtils.toTile(0.0, 0.0, 12));

        // an area reaching the date line wraps round to column 0
        List<TileCoordinate> tiles = new ArrayList<>();
        MapTileUtils.countTiles(new GpsCoordinate(179.99f, 0.01f, -1f), new GpsCoordinate(180f, -0.01f, -1f), tiles);
        assertEquals(new TileCoordinate(0, (1 << 12) / 2 - 1, 12), tiles.get(1));

        // corners given the wrong way round cover nothing
        assertEquals(0, MapTileUtils.countTiles(new GpsCoordinate(15.48f, 47.05f, -1f), new GpsCoordinate(15.40f, 47.10f, -1f), null));
        // no tiles asked for: nothing to do, and the task says so
        assertEquals(Boolean.FALSE, new MapTileDownloadTask(app, new OsmTileProvider(app, UpsellConfig.MapType.OSM_MAPNIK), null).doInBackground());
    }

    @Test
    public void downloadServiceStartedWithoutAnAreaStopsCleanly() {
        ServiceController<MapTileDownloadService> controller = Robolectric.buildService(MapTileDownloadService.class, new Intent()).create();
        controller.startCommand(0, 1);
        // a restart by the system delivers no intent at all
        controller.get().onStartCommand(null, 0, 2);
        controller.destroy();
    }
}
