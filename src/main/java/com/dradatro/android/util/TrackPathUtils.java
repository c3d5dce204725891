/*
 * Draws a track on a Google map incrementally. Newly collected points are appended to the last
 * polyline in the caller's list, or become the first polyline, styled with color, width and
 * zIndex, if the list is empty.
 */
package com.dradatro.android.util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public abstract class TrackPathUtils {
	
	public static void appendPath(GoogleMap googleMap, ArrayList<Polyline> polylines, ArrayList<LatLng> path, int color, int width, float zIndex, boolean splitRoute) {
		if (path.size() != 0)
		{
			// Rebuilding from the old points plus the new ones lets setPoints replace the whole
			// line while keeping what was already drawn.
			if (polylines.size() != 0)
			{
				Polyline lastPolyline = polylines.get(polylines.size() - 1);
				
				//concatenating points so that no points are lost
				ArrayList<LatLng> updatedPoints = new ArrayList<LatLng>();
				updatedPoints.addAll(lastPolyline.getPoints());
				updatedPoints.addAll(path);
				lastPolyline.setPoints(updatedPoints);
			}
			else
			{
				Polyline polyline = googleMap.addPolyline(new PolylineOptions().addAll(path).width(width).color(color).zIndex(zIndex));
				polylines.add(polyline);
			}
			// Emptying the caller's buffer means the next call adds only points collected since
			// this one; otherwise points would be appended twice.
			path.clear();
		}
	}
}
