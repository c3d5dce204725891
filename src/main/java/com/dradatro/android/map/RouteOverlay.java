/*
 * Draws one route on a Google map as a polyline with start and end markers and tracks the route's
 * latitude and longitude extent. The constructor prepares the marker options, text paint and
 * bitmaps once. drawRoute first calls reset to remove the previous polyline and markers, then
 * converts each sample to a LatLng, places the start marker on the first point and the end marker
 * on the last, and hands the points to appendPolyline. setStartMarkerLabel changes the start
 * options, so it affects only routes drawn after it is called. clear does what reset does and also
 * removes the extra markers.
 */
package com.dradatro.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay implements Clearable {

	private GoogleMap map;

	private Marker startMarker;

	private Marker endMarker;

	/**
	 * In the drawRoute path this holds at most one polyline, because reset empties it before
	 * appendPolyline adds one; setLineColor and setLineZIndex therefore act on element 0.
	 */
	private ArrayList<Polyline> polylines = new ArrayList<Polyline>();

	/**
	 * Scratch list for the current draw; appendPolyline empties it once the points are on the map.
	 */
	private ArrayList<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Only clear removes these, so they survive drawRoute and reset.
	 */
	private ArrayList<Marker> extraMarkers = new ArrayList<Marker>();

	private int lineWidth = 10;

	private int lineInset = 8;

	private int polylineColor;

	private int polylineWidth;

	private float zIndex;

	private Paint textPaint;

	private Bitmap myLocationBitmap;
	
	private Bitmap routeMarkerBitmap;

	private int labelTextSize = 12;

	private MarkerOptions startOptions;

	private MarkerOptions endOptions;

	private MarkerOptions waypointOptions;

	/**
	 * The -1 and 0 values mean no route; drawRoute replaces all four with the first point and
	 * widens them with each later point.
	 */
	private float minLatitude = -1, maxLatitude = 0, minLongitude = -1, maxLongitude = 0;

	private boolean startVisible = true;

	private boolean endVisible = true;

	private boolean polylineVisible = true;

	private boolean freshRoute = true;

	/**
	 * The context is used only here: to convert the dp sizes to pixels and to decode the marker
	 * bitmaps.
	 */
	public RouteOverlay(Context context, GoogleMap map, int polylineColor, int polylineWidth, float zIndex, boolean startVisible, boolean endVisible) {
		this.map = map;
		this.polylineColor = polylineColor;
		this.polylineWidth = polylineWidth;
		this.startVisible = startVisible;
		this.endVisible = endVisible;
		this.zIndex = zIndex;

		startOptions = new MarkerOptions();
		startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));
		// A 0.5, 0.5 anchor centres the icon on its point.
		startOptions.anchor(0.5f, 0.5f);
		startOptions.flat(true);

		endOptions = new MarkerOptions();
		endOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end));
		endOptions.anchor(0.5f, 0.5f);
		endOptions.flat(true);

		waypointOptions = new MarkerOptions();
		waypointOptions.anchor(0.5f, 0.5f);
		waypointOptions.flat(true);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);

		// The dp defaults become pixels for this device's density.
		lineWidth = SessionUtils.dpToPx(context, lineWidth);
		lineInset = SessionUtils.dpToPx(context, lineInset);
		myLocationBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_mylocation);
		
		routeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.routes_marker_normal);
		labelTextSize = SessionUtils.dpToPx(context, labelTextSize);
	}

	public void setStartMarkerLabel(String label, String markerTitle, String snippet) {
		startOptions.title(markerTitle);
		startOptions.snippet(snippet);

		// Drawing goes into a mutable ARGB_8888 copy, so the shared routeMarkerBitmap stays
		// unlabelled and can be reused for every label.
		Bitmap bitmap = routeMarkerBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		textPaint.setTextSize(labelTextSize);
		// With centre alignment the text is centred horizontally, and its baseline sits at
		// mid-height: a 48 x 64 bitmap draws at (24, 32).
		canvas.drawText(label, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1, textPaint);

		startOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		// A bottom-centre anchor puts the pin tip on the point, replacing the centred anchor set
		// in the constructor.
		startOptions.anchor(0.5f, 1f);
	}

	public void drawRoute(List<RouteGpsData> gpsData) {
		reset();
		for (int i = 0; i < gpsData.size(); i++) {
			RouteGpsData gpsCoordinate = gpsData.get(i);
			LatLng point = new LatLng(gpsCoordinate.getLatitude(), gpsCoordinate.getLongitude());
			points.add(point);

			// The else-if keeps the first point from also getting the end marker; a single-point
			// route gets only a start marker, and a two-point route gets its end marker at index
			// 1.
			if (i == 0) {
				startOptions.position(point);
				startMarker = map.addMarker(startOptions);
			} else if (i == gpsData.size() - 1) {
				endOptions.position(point);
				endMarker = map.addMarker(endOptions);
			}

			if (i == 0) {
				// The first sample seeds all four extent values, replacing the sentinels.
				minLatitude = maxLatitude = gpsCoordinate.getLatitude();
				minLongitude = maxLongitude = gpsCoordinate.getLongitude();
			} else {
				minLatitude = Math.min(gpsCoordinate.getLatitude(), minLatitude);
				maxLatitude = Math.max(gpsCoordinate.getLatitude(), maxLatitude);

				minLongitude = Math.min(gpsCoordinate.getLongitude(), minLongitude);
				maxLongitude = Math.max(gpsCoordinate.getLongitude(), maxLongitude);
			}
		}
		freshRoute = false;
		updateMarkerVisibility();
		// reset has just emptied polylines, so appendPolyline adds a new polyline even though true
		// is passed. An empty gpsData list draws nothing.
		appendPolyline(map, polylines, points, polylineColor, polylineWidth, zIndex, true);
	}

	private void updateMarkerVisibility() {
		if (startMarker != null) {
			startMarker.setVisible(startVisible);
		}
		if (endMarker != null) {
			endMarker.setVisible(endVisible);
		}
	}

	@Override
	public void clear() {
		reset();

		for (Marker m : extraMarkers) {
			m.remove();
		}

		extraMarkers.clear();
	}

	private void reset() {
		// Only element 0 is removed from the map, matching the single polyline that drawRoute
		// creates.
		if (polylines.size() != 0) {
			polylines.get(0).remove();
		}

		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}

		if (endMarker != null) {
			endMarker.remove();
			endMarker = null;
		}

		points.clear();
		polylines.clear();
		minLatitude = -1;
		minLongitude = -1;
		maxLatitude = 0;
		maxLongitude = 0;
		freshRoute = true;
	}

	public Marker getStartMarker() {
		return startMarker;
	}

	public void setLineColor(int color) {
		if (polylines.size() != 0) {
			Polyline polyLine = polylines.get(0);
			polyLine.setColor(color);
		}
	}

	public void setLineZIndex(float zIndex) {
		if (polylines.size() != 0) {
			Polyline polyline = polylines.get(0);
			polyline.setZIndex(zIndex);
		}
	}

	/**
	 * If freshRoute is true and a polyline already exists, the points are appended to the last
	 * polyline. Otherwise a new polyline is created with the given width, colour and z-index. In
	 * both cases points is emptied afterwards; if points is empty, nothing happens.
	 */
	private static void appendPolyline(GoogleMap map, ArrayList<Polyline> polylines, ArrayList<LatLng> points, int polylineColor, int polylineWidth, float zIndex, boolean freshRoute) {

		if (points.size() == 0) {
			return;
		}

		// now draw the points as line
		if (freshRoute && polylines.size() != 0) {
			// add to last polyline
			Polyline lastPolyline = polylines.get(polylines.size() - 1);
			ArrayList<LatLng> tmpPoints = new ArrayList<LatLng>();
			// setPoints replaces the whole point list, so the existing points must be copied in
			// before the new ones.
			tmpPoints.addAll(lastPolyline.getPoints());
			tmpPoints.addAll(points);
			lastPolyline.setPoints(tmpPoints);
		} else {
			// add new line
			Polyline polyline = map.addPolyline(new PolylineOptions()
					.addAll(points)
					.width(polylineWidth)
					.color(polylineColor)
					.zIndex(zIndex));
			polylines.add(polyline);
		}
		points.clear();
	}
}
