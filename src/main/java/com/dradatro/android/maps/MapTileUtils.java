/*
 * Converts between geographic areas and map tiles. It packs a tile into one long key, maps a
 * latitude/longitude to its tile at a zoom, counts (and optionally lists) the tiles covering a
 * rectangle over zoom levels 12 to 15, and turns map bounds into corner coordinates.
 */
package com.dradatro.android.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.util.DradatroUtils;

import java.util.LinkedList;
import java.util.List;

public class MapTileUtils {
	/** Packs zoom level (8 bits), x (28 bits) and y (28 bits) into one key */
	public final static long toTileKey(final com.dradatro.android.maps.MapTile t) {
		// Zoom takes the top 8 bits, x bits 28 to 55 and y the low 28 bits; e.g. zoom 1, x 1, y 0
		// gives (1 << 56) | (1 << 28). Wider values are masked.
		return (
				((t.getZoomLevel() & 0xFFL) << 56)
						| ((t.getX() & 0x0FFFFFFFL) << 28)
						| ((t.getY() & 0x0FFFFFFFL) << 0));
	}

	/**
	 * Standard Web Mercator tile formula; e.g. latitude 0, longitude 0 at zoom 1 gives 2 tiles per
	 * axis and tile (1, 1).
	 */
	private static MapTile latLngToTile(double lat, double lng, int zoom) {
		final int nTiles = 1 << zoom;
		final int x = (int) Math.floor((lng + 180) / 360 * nTiles);
		final int y = (int) Math.floor((1 - (Math
				.log(Math.tan(Math.PI * lat / 180f) + 1 / Math.cos(Math.PI * lat / 180f)) / Math.PI)) / 2
				* nTiles);

		return new MapTile(x, y, zoom);
	}

	/**
	 * Count the number of tiles in a rectangle area spanned by two geo-coordinates
	 * 
	 * @param topLeft
	 *            top-left geo-point
	 * @param bottomRight
	 *            bottom-right geo-point
	 * @param results
	 *            optional list of matching map-tiles
	 * @return estimated download size
	 */
	public final static int countTilesInArea(GpsCoordinate topLeft,
			GpsCoordinate bottomRight, List<MapTile> results) {
		final long zt = System.currentTimeMillis();
		List<Integer> zooms = new LinkedList<Integer>();
		for (int zoom = 12; zoom <= 15; zoom++)
			zooms.add(zoom);
		
		int noTiles = 0;
		for (int zoom : zooms) {
			MapTile topLeftTile = latLngToTile(topLeft.getLatitude(), topLeft.getLongitude(), zoom);
			Point topLeftPt = new Point(topLeftTile.getX(), topLeftTile.getY());
			MapTile bottomRightTile = latLngToTile(bottomRight.getLatitude(), bottomRight.getLongitude(),
					zoom);
			Point bottomRightPt = new Point(bottomRightTile.getX(), bottomRightTile.getY());

			final int max = 1 << zoom;

			// Both ranges are inclusive; if the corners are swapped the loops run zero times. The
			// count uses the raw range, while listed tiles are wrapped into 0 to max - 1.
			for (int row = topLeftPt.y; row <= bottomRightPt.y; row++)
				for (int col = topLeftPt.x; col <= bottomRightPt.x; col++) {
					++noTiles;

					if (results != null) {
						int y = DradatroUtils.wrapIndex(row, max);
						int x = DradatroUtils.wrapIndex(col, max);
						results.add(new MapTile(x, y, zoom));
					}
				}
		}

		Log.d("dradatro", "MapTileUtils::calculateSize, needed time for calculation: "
				+ (System.currentTimeMillis() - zt));
		
		// The tile count is scaled by a fixed per-tile factor and truncated to int.
		return (int) (noTiles * 22.363f);
	}

	public final static void boundsToCoordinates(LatLngBounds bounds, GpsCoordinate topLeft,
			GpsCoordinate bottomRight) {
		if (bounds == null || topLeft == null || bottomRight == null)
			return;

		// topLeft gets the north latitude and west longitude, bottomRight the south latitude and
		// east longitude, narrowed to float.
		topLeft.setLatitude((float) bounds.northeast.latitude);
		topLeft.setLongitude((float) bounds.southwest.longitude);

		bottomRight.setLatitude((float) bounds.southwest.latitude);
		bottomRight.setLongitude((float) bounds.northeast.longitude);
	}
}
