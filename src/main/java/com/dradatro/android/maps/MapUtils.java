package com.dradatro.android.maps;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.routes.RouteGpsData;

import minezo.binding.collections.ArrayListObservable;

import java.util.ArrayList;
import java.util.List;

public abstract class MapUtils {
	/**
	 * Returns how many numbered markers are skipped per shown one; lower zoom shows fewer.
	 */
	public static int getZoomStep(float zoomLevel) {
		if (zoomLevel <= 7)
			return 99999;
		if (zoomLevel <= 8)
			return 20;
		else if (zoomLevel <= 9)
			return 10;
		else if (zoomLevel <= 10)
			return 6;
		else if (zoomLevel <= 11)
			return 4;
		else if (zoomLevel <= 12)
			return 2;

		return 1;
	}

	/**
	 * Copies GPS-data from an ArrayListObservable of e.g. RouteGpsData to an
	 * independent data list
	 * 
	 * @see RouteGpsData
	 * @param source
	 *            the observable list to copy from
	 * @return a list of copied points
	 */
	public static List<RouteGpsData> copyRoutePoints(
			ArrayListObservable<? extends RouteGpsData> source) {
		List<RouteGpsData> result = new ArrayList<RouteGpsData>();
		// The constructor takes longitude before latitude.
		for (RouteGpsData g2 : source)
			result.add(new RouteGpsData(g2.getLongitude(), g2.getLatitude(), g2.getAltitude(), g2
					.getDistance(), g2.getElevationGain(), g2.getElevationLoss()));

		return result;
	}

	/**
	 * Copies the points of a recorded session trace into an independent list of route points.
	 */
	public static List<RouteGpsData> copyRoutePoints(List<SessionGpsData> source) {
		List<RouteGpsData> result = new ArrayList<RouteGpsData>();
		for (SessionGpsData g2 : source)
			result.add(new RouteGpsData(g2.getLongitude(), g2.getLatitude(), g2.getAltitude(), g2
					.getDistance(), g2.getElevationGain(), g2.getElevationLoss()));

		return result;
	}
}
