package com.dradatro.android.map;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SessionUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * This utility class contains methods for calculating tiles for a given area
 */
public class MapTileUtils {

	public static final long toTileKey(TileCoordinate t) {
		// Packs y into bits 0 to 27, x into bits 28 to 55 and zoom into bits 56 to 63. X and y
		// above 28 bits are cut off.
		return (((long) (t.getX() & 0xfffffff)) << 28) | (((long) (t.getY() & 0xfffffff)) << 0) | (((long) (t.getZoom() & 0xff)) << 56);
	}

	/**
	 * Calculates the associated tile for the given position in the given map
	 * zoom level
	 * 
	 * @param lat
	 *            the latitude
	 * @param lon
	 *            the longitude
	 * @param zoom
	 *            the zoom level
	 * @return the generated tile
	 */
	public static TileCoordinate toTile(double lat, double lon, int zoom) {
		double lok, n, m;
		lok = (lon + 180.0) / 360.0;
		m = lat * Math.PI / 180.0;
		// Web Mercator projection: n runs from 0 at the top to 1 at the bottom edge of the map, so
		// y grows southward.
		n = (1.0 - Math.log(Math.tan(m) + 1 / Math.cos(m)) / Math.PI) / 2.0;
		// Example: at zoom 12 there are 4096 tiles per axis, and lon 0 gives x 2048.
		double p2 = (1 << zoom);
		int y = (int) Math.floor(n * p2);
		int x = (int) Math.floor(lok * p2);
		return new TileCoordinate(x, y, zoom);
	}

	/**
	 * Counts tiles for the given area and fills optionally a list of tile
	 * coordinates
	 * 
	 * @param nwCoord
	 *            the north-west coordinate
	 * @param seCoord
	 *            the south-east coordinate
	 * @param tilesOut
	 *            list of tile coordinates (can be null)
	 * @return the estimated size of the tiles
	 */
	public static final int countTiles(GpsCoordinate nwCoord, GpsCoordinate seCoord, List<TileCoordinate> tilesOut) {

		long start = System.currentTimeMillis();

		int size = 0;
		for (Integer zoom : getZoomLevels()) {
			TileCoordinate nwCorner = toTile(nwCoord.getLatitude(), nwCoord.getLongitude(), zoom);
			Point nwPoint = new Point(nwCorner.getX(), nwCorner.getY());
			TileCoordinate seCorner = toTile(seCoord.getLatitude(), seCoord.getLongitude(), zoom);
			Point sePoint = new Point(seCorner.getX(), seCorner.getY());

			// Tile indices are wrapped to 0 through max-1 so an area crossing the antimeridian
			// still yields valid tiles. Size still counts the unwrapped range.
			int max = 1 << zoom;

			// If the south-east tile lies before the north-west one on either axis, that zoom adds
			// nothing.
			for (int iy = nwPoint.y; iy <= sePoint.y; iy++) {
				for (int ix = nwPoint.x; ix <= sePoint.x; ix++) {
					size++;
					if (tilesOut != null) {
						int y = SessionUtils.wrapModulo(iy, max);
						int x = SessionUtils.wrapModulo(ix, max);
						tilesOut.add(new TileCoordinate(x, y, zoom));
					}
				}
			}
		}

		// estimated size per tile
		float tileSizeFactor = 22.363f;

		LoggerFacade.warning("dradatro", "MapTileUtils::calculateSize, needed time for calculation: " + (System.currentTimeMillis() - start));
		// Example: 100 tiles give an estimate of 2236, in units implied by the factor.
		return (int) (size * tileSizeFactor);
	}

	/**
	 * Converts viewport bounds to coordinates.
	 */
	public static final void boundsToCoordinates(LatLngBounds bounds, GpsCoordinate northWestCoordinate, GpsCoordinate southEastCoordinate) {

		if (bounds == null || northWestCoordinate == null || southEastCoordinate == null)
			return;

		// The north-west corner takes the north latitude with the west longitude; the south-east
		// corner is built the same way.
		northWestCoordinate.setLatitude((float) bounds.northeast.latitude);
		northWestCoordinate.setLongitude((float) bounds.southwest.longitude);
		southEastCoordinate.setLatitude((float) bounds.southwest.latitude);
		southEastCoordinate.setLongitude((float) bounds.northeast.longitude);
	}

	/**
	 * Returns the zoom levels for which tiles are counted
	 */
	private static final List<Integer> getZoomLevels() {
		List<Integer> zoomLevels = new LinkedList<Integer>();
		// Tiles are counted for zoom 12 to 15 inclusive.
		for (int i = 12; i <= 15; i++) {
			zoomLevels.add(i);
		}

		return zoomLevels;
	}
}
