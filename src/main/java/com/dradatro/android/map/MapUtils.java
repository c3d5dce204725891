/*
 * Static helpers for map screens: a side margin derived from screen width, a switch for the
 * my-location layer that acts only when both location permissions are granted, and a tile-count
 * limit chosen by zoom level.
 */
package com.dradatro.android.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;

/**
 * This class provides utility methods for maps
 */
public abstract class MapUtils {

	
	public static int getSideMargin(Context cxt) {
		int mapWidth = cxt.getResources().getDisplayMetrics().widthPixels;
		int size;
		// The margin is a third of the screen width, capped at 100 pixels: a 240 px wide screen
		// gives 80, a 1080 px screen gives 100.
		if (mapWidth / 3 > 100)
			size = 100;
		else
			size = mapWidth / 3;
		return size;
	}

	public static void enableMyLocation(Context context, GoogleMap map, boolean enable, GoogleMap.OnMyLocationChangeListener locChangeListener) {
		if (context == null || map == null) return;

		boolean coarseLocPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean fineLocPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		// Both coarse and fine permissions are required; if either is missing the map is left
		// untouched, including its listener.
		if (coarseLocPermissionCheck && fineLocPermissionCheck) {
			map.setMyLocationEnabled(enable);
			map.setOnMyLocationChangeListener(locChangeListener);
		}
	}

	/**
	 * Maps zoom levels to tile count limits
	 */
	public static int getTileLimitForZoom(float zoom) {
		// Each threshold is an inclusive upper bound on a fractional zoom, so 7.5 falls to the
		// next branch and yields 20, while anything above 12 yields 1.
		if (zoom <= 7) {
			return 99999; // -> unlimited
		} else if (zoom <= 8) {
			return 20;
		} else if (zoom <= 9) {
			return 10;
		} else if (zoom <= 10) {
			return 6;
		} else if (zoom <= 11) {
			return 4;
		} else if (zoom <= 12) {
			return 2;
		} else {
			return 1;
		}
	}
}
