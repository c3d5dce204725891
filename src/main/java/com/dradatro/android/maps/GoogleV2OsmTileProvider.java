package com.dradatro.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.util.DradatroUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Concrete OpenStreetMap tile provider for the Google API v2
 * 
 */
public class GoogleV2OsmTileProvider implements TileProvider {

	/**
	 * Shared by all instances; filled once by the first constructor call and served whenever no
	 * network is available.
	 */
	private static byte[] noMapBytes = null;

	private final DradatroMapTypeEntry mapType;

	private final Context appContext;
	private final int tileWidth, tileHeight;
	private final String urlTemplate;

	public GoogleV2OsmTileProvider(Context ctx, DradatroMapTypeEntry mapType) {
		this(ctx, 256, 256, mapType);
	}

	/**
	 * Builds a new tile provider for the given map type; a missing map type
	 * falls back to {@code OSM_MAPNIK}.
	 */
	private GoogleV2OsmTileProvider(Context ctx, int width, int height,
			DradatroMapTypeEntry mapType) {
		// A null map type is replaced before the switch, so the switch never sees null.
		if (mapType == null)
			mapType = DradatroMapTypeEntry.OSM_MAPNIK;

		// Holds the application context so the provider does not keep an activity alive.
		this.appContext = ctx.getApplicationContext();
		tileWidth = width;
		tileHeight = height;
		this.mapType = mapType;

		switch (mapType) {
		case OSM_MAPNIK:
			urlTemplate = "http://tile.openstreetmap.org/%d/%d/%d.png";
			break;
		case OSM_OPENCYCLEMAP:
			urlTemplate = "http://tile.opencyclemap.org/cycle/%d/%d/%d.png";
			break;
		default:
			// unsupported type
			urlTemplate = "http://tile.openstreetmap.org/%d/%d/%d.png";
			break;
		}

		// Decodes the placeholder once, re-encodes it as PNG and recycles the bitmap; only the
		// bytes are kept.
		if (noMapBytes == null) {
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.no_map);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			noMapBytes = bos.toByteArray();
			bmp.recycle();
		}
	}

	/**
	 * Returns null when the URL cannot be built; getTile then answers with NO_TILE.
	 */
	private URL buildTileUrl(int x, int y, int zoomLevel) {
		try {
			return new URL(String.format(urlTemplate, zoomLevel, x, y));
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Builds a url to get a tile from
	 * 
	 * @param x
	 *            tile number on the x-axis
	 * @param y
	 *            tile number on the y-axis
	 * @param zoomLevel
	 *            zoom level of the tile
	 * @return the url of the tile
	 */
	public final URL getTileUrl(int x, int y, int zoomLevel) {
		try {
			// Tiles fetched by getTile use urlTemplate; only this public method switches open
			// cycle maps to the bulk host.
			String templ = this.urlTemplate;

			if (mapType == DradatroMapTypeEntry.OSM_OPENCYCLEMAP)
				templ = "http://bulk.tile.opencyclemap.org/cycle/%d/%d/%d.png";

			return new URL(String.format(templ, zoomLevel, x, y));
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * get the map type of this map tile provider
	 * 
	 * @return the map type
	 */
	public final DradatroMapTypeEntry getMapType() {
		return mapType;
	}

	@Override
	public final Tile getTile(int x, int y, int zoomLevel) {
		// Order: local store first, then the offline placeholder, then the network.
		final MapTile t = new MapTile(x, y, zoomLevel);

		// The packed tile key plus the map type id identify a stored tile.
		long tileKey = MapTileUtils.toTileKey(t);
		byte[] data = ContentProviderManager.getInstance(appContext)
				.getOsmTile(tileKey, mapType.getTypeId());
		if (data != null)
			return new Tile(tileWidth, tileHeight, data);

		// Offline, the placeholder image is returned instead of NO_TILE, so the map shows the
		// no-map picture.
		if (!DradatroUtils.isNetworkAvailable2(appContext))
			return new Tile(tileWidth, tileHeight, noMapBytes);

		final URL url = buildTileUrl(x, y, zoomLevel);
		if (url == null)
			return NO_TILE;

		InputStream ins = null;
		ByteArrayOutputStream bos = null;
		try {
			ins = url.openStream();
			bos = new ByteArrayOutputStream();

			DradatroUtils.copyStream(ins, bos);
			data = bos.toByteArray();

			return new Tile(tileWidth, tileHeight, data);
		} catch (IOException e) {
		} finally {
			DradatroUtils.closeQuietly(ins);
			DradatroUtils.closeQuietly(bos);
		}
		
		// A failed download returns null rather than NO_TILE; the streams are still closed.
		return null;
	}
}
