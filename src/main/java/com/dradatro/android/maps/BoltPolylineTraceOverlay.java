/*
 * Draws one trace on a GoogleMap. showTrace stores the points, places the start and end markers
 * and appends the polylines through TrackPathUtils. addDistanceMarkers builds numbered bitmap
 * markers incrementally, and updateDistanceMarkerVisibility shows only every step-th of them for
 * the current zoom. showColoredTrace feeds the stored points and a ColorCalculator into a
 * ColoredMapTileProvider tile overlay, and setColoredOverlayVisible switches between that overlay
 * and the plain polylines. The points list filled by showTrace is what getBounds and
 * showColoredTrace read, so both need a prior showTrace with points.
 */
package com.dradatro.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.TrackPathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the polylines of a trace together with its start and end markers,
 * numbered distance markers, an optional colored tile overlay and a mask polygon over the map.
 */
public class BoltPolylineTraceOverlay {
	
	private int trackColor;
	private int trackWidth;
	private float trackAlpha;
	
	private MarkerOptions startMarkerOptions;
	private MarkerOptions endMarkerOptions;
	private MarkerOptions distanceMarkerOptions;
	private GoogleMap googleMap;

	/**
	 * Polylines created by TrackPathUtils.appendPath for the current trace.
	 * setColoredOverlayVisible hides them while the colored overlay is shown.
	 */
	private ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	
	/**
	 * Points of the current trace. clearTrace empties the list, and showTrace refills it.
	 */
	private ArrayList<LatLng> points = new ArrayList<LatLng>();

	private Marker startMarker;

	private Marker endMarker;

	private ArrayList<Marker> distanceMarkers = new ArrayList<Marker>();
	private Paint textPaint;
	private Bitmap distanceMarkerBitmap;
	private Bitmap routeMarkerBitmap;

	/**
	 * Given in dp here and replaced by their pixel values in the constructor: 10 dp for one- and
	 * two-digit numbers, 8 dp for three or more digits.
	 */
	private int largeTextSize = 10;
	private int smallTextSize = 8;

	private int polylineWidth = 12;

	private boolean startMarkerVisible = true;

	private boolean endMarkerVisible = true;

	private boolean distanceMarkersVisible = true;
	/**
	 * True from clearTrace until the next showTrace finishes.
	 */
	private boolean pendingTrace = true;

	/**
	 * Number of marker positions already turned into markers. addDistanceMarkers builds markers
	 * only from this index on, and a value of 0 makes it first remove every existing distance
	 * marker.
	 */
	private int distanceMarkerCount = 0;

	/**
	 * Zoom step of the last visibility pass. -1 differs from any step, so the first unforced call
	 * still updates the markers.
	 */
	private int lastZoomInterval = -1;

	/**
	 * Dark fill over nearly the whole map, hidden until setMaskVisible(true).
	 */
	private Polygon maskPolygon;
	
	public BoltPolylineTraceOverlay(Context context, GoogleMap googleMap, 
			int trackColor, int trackWidth, float trackAlpha, 
			boolean startMarkerVisible, boolean endMarkerVisible) {
		
		this.googleMap = googleMap;
		
		this.trackColor = trackColor;
		this.trackWidth = trackWidth;
		this.trackAlpha = trackAlpha;
		
		this.startMarkerVisible = startMarkerVisible;
		this.endMarkerVisible = false;
		
		//Creating waypoint marker options for trace
		startMarkerOptions = new MarkerOptions();
		startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));
		// Anchor (0.5, 0.5) centers the icon on the trace point instead of using the bottom-center
		// default, and flat keeps the icon lying on the map surface.
		startMarkerOptions.anchor(0.5f, 0.5f);
		startMarkerOptions.flat(true);
		
		endMarkerOptions = new MarkerOptions();
		endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end));
		endMarkerOptions.anchor(0.5f, 0.5f);
		endMarkerOptions.flat(true);
		
		
		//Creating distance marker options for trace
		distanceMarkerOptions = new MarkerOptions();
		distanceMarkerOptions.anchor(0.5f, 0.5f);
		distanceMarkerOptions.flat(true);
		
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextAlign(Align.CENTER);
		this.largeTextSize = DradatroUtils.dpToPx(context, largeTextSize);
		this.smallTextSize = DradatroUtils.dpToPx(context, smallTextSize);
		this.distanceMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_distance);
		this.routeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.routes_marker_normal);
		
		polylineWidth = DradatroUtils.dpToPx(context, polylineWidth);

		// Closed ring of nine vertices at ±85° latitude, near the edge of the Web Mercator map,
		// with longitudes kept just inside ±180. The last vertex repeats the first. zIndex 0.7
		// puts the mask below the colored tile overlay at 0.75, so the colored trace draws over
		// the dark fill.
		this.maskPolygon = googleMap.addPolygon(new PolygonOptions() //semi-transparent dark mask over the whole map
				.add(
					new LatLng(85.0, -179.99999), 
					new LatLng(85.0, 0.0), 
					new LatLng(85.0, 179.99999),
					new LatLng(0.0, 179.99999),
					new LatLng(-85.0, 179.99999),
					new LatLng(-85.0, 0.0),
					new LatLng(-85.0, -179.99999),
					new LatLng(0.0, -179.99999),
					new LatLng(85.0, -179.99999)
				)
				.strokeWidth(0f)
				.fillColor(0xAA000000)
				.zIndex(0.7f));
		this.maskPolygon.setVisible(false);
	}

	/**
	 * Shows the given list of points as trace.
	 * The list can be empty. This method replaces an existing trace.
	 * @param points the trace points
	 */
	public final void showTrace(List<LatLng> points) {
		// Clearing first makes a repeated call replace the markers, polylines and tile overlay
		// instead of adding to them.
		clearTrace();
		
		ArrayList<LatLng> addPoints = new ArrayList<LatLng>();

		LatLng currentPoint;
		
		// Index 0 gets the start marker and the last index gets the end marker. For a single point
		// only the start marker is created, because the i == 0 branch wins. An empty list creates
		// no markers.
		for (int i=0; i<points.size(); i++) {
			currentPoint = points.get(i);
			this.points.add(currentPoint);
			addPoints.add(currentPoint);
			
			//Set start and end waypoints
			if (i == 0) { //Start-Point
				startMarkerOptions.position(currentPoint);
				startMarker = googleMap.addMarker(startMarkerOptions);
			} 
			else if (i == points.size()-1) { //End-Point
				endMarkerOptions.position(currentPoint);
				endMarker = googleMap.addMarker(endMarkerOptions);
			}
		}
		
		this.pendingTrace = false;
		// Markers from addMarker are visible by default, so the stored flags are applied right
		// after they are created.
		updateMarkerVisibility();

		TrackPathUtils.appendPath(this.googleMap, this.polylines, addPoints, this.trackColor, this.trackWidth, this.trackAlpha, true);
	}

	public final void setEndMarkerVisible(boolean visible) {
		this.endMarkerVisible = visible;
		updateMarkerVisibility();
	}
	
	/**
	 * The markers are null before any showTrace, after clearTrace, and for an empty trace, so the
	 * flags then have nothing to apply to.
	 */
	private void updateMarkerVisibility() {
		if (this.startMarker != null) {
			this.startMarker.setVisible(this.startMarkerVisible);
		}
		if (this.endMarker != null) {
			this.endMarker.setVisible(this.endMarkerVisible);
		}
	}
	
	/**
	 * Treats markerPositions as a growing list in which every position below distanceMarkerCount
	 * already has a marker. Example: with a count of 3 and a list of 5 positions, only markers 4
	 * and 5 are created.
	 */
	public final void addDistanceMarkers(List<LatLng> markerPositions) {
		LatLng currentPosition;
		Bitmap bitmap;
		Canvas canvas;
		String text;

		Rect bounds = new Rect(); //aux-var for text-bound calculations
		
		if (this.distanceMarkerCount == 0) {
			for (Marker marker : this.distanceMarkers) {
				marker.remove();
			}
			this.distanceMarkers.clear();
		}
		
		for (int i = this.distanceMarkerCount; i < markerPositions.size(); i++) {
			currentPosition = markerPositions.get(i);

			// copy(..., true) returns a mutable bitmap that the canvas can draw on. The template
			// bitmap stays blank for the next marker.
			bitmap = this.distanceMarkerBitmap.copy(Config.ARGB_8888, true);
			canvas = new Canvas(bitmap);
			
			// Labels 1 to 99 use the large text size, and labels from 100 on use the small size so
			// that three digits fit the icon.
			if (i+1 < 100) {
				this.textPaint.setTextSize(this.largeTextSize);
			}
			else {
				this.textPaint.setTextSize(this.smallTextSize);
			}
			
			text = String.valueOf(i+1);
			this.textPaint.getTextBounds(text, 0, text.length(), bounds);
			// With CENTER alignment, x at half the width centers the text horizontally. A baseline
			// at half the height plus half the text height centers it vertically; for example, a
			// 40 px bitmap and 12 px tall text give a baseline at 26.
			canvas.drawText(text, bitmap.getWidth() >> 1, (bitmap.getHeight() >> 1) + (bounds.height() >> 1), this.textPaint);

			// The same options object is reused, so icon and position are overwritten on every
			// pass.
			this.distanceMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			this.distanceMarkerOptions.position(currentPosition);

			Marker newMarker = googleMap.addMarker(this.distanceMarkerOptions);
			this.distanceMarkers.add(newMarker);
		}

		// The forced update applies the current zoom step to the new markers as well.
		this.distanceMarkerCount = markerPositions.size();
		updateDistanceMarkerVisibility(true);
	}

	public final void updateDistanceMarkerVisibility(boolean forceUpdate) {
		// Markers numbered step, 2·step and so on are shown; marker n sits at list index n-1.
		// Example: step 5 with 12 markers shows markers 5 and 10.
		int step = MapUtils.getZoomStep(this.googleMap.getCameraPosition().zoom);

		// A pass runs only when forced or when the zoom step changed. The step is recorded only
		// while markers are enabled.
		if (forceUpdate || this.lastZoomInterval != step) {
			//hide all markers
			for (Marker marker : this.distanceMarkers) {
				marker.setVisible(false);
			}

			if (this.distanceMarkersVisible) {
				for (int i = step; i <= this.distanceMarkers.size(); i += step) {
					this.distanceMarkers.get(i-1).setVisible(true);
				}

				this.lastZoomInterval = step;
			}
		}
	}
	
	/**
	 * Clears the trace as well, then removes every distance marker. Resetting the count makes the
	 * next addDistanceMarkers start again from marker 1.
	 */
	public final void clearDistanceMarkers() {
		clearTrace();
		
		for (Marker marker : this.distanceMarkers) {
			marker.remove();
		}
		
		this.distanceMarkerCount = 0;
		this.distanceMarkers.clear();
	}

	/**
	 * Removes the current trace's map objects and empties the points list. After that, getBounds
	 * returns null and showColoredTrace adds no overlay until showTrace runs again.
	 */
	private void clearTrace() {
		if (this.polylines.size() != 0) {
			this.polylines.get(0).remove();
		}
		if (this.startMarker != null) {
			this.startMarker.remove();
			this.startMarker = null;
		}
		if (this.endMarker != null) {
			this.endMarker.remove();
			this.endMarker = null;
		}
		if (this.tileOverlay != null) {
			this.tileOverlay.remove();
		}
		this.points.clear();
		this.polylines.clear();
		
		this.pendingTrace = true;
	}

	public final void setDistanceMarkersEnabled(boolean enabled) {
		this.distanceMarkersVisible = enabled;
		updateDistanceMarkerVisibility(true);
	}

	/**
	 * Returns null when there are no points. Otherwise returns the smallest bounds that contain
	 * every trace point.
	 */
	public final LatLngBounds getBounds() {
		if (this.points.size() == 0) {
			return null;
		}
		else {
			Builder boundsContructor = LatLngBounds.builder();

			for (LatLng point : this.points) {
				boundsContructor.include(point);
			}
			return boundsContructor.build();
		}
	}
	
	private TileOverlay tileOverlay;
	private TileOverlayOptions tileOverlayOptions;
	private ColoredMapTileProvider tileProvider;
	private ColorCalculator<?> colorCalculator;

	/**
	 * The tile provider and its overlay options are created on the first call only, with the track
	 * color as stroke color. Later calls reuse them.
	 */
	public final void showColoredTrace(Context context, ColorCalculator<?> colorCalculator) {
		//create tile provider
		if (this.tileProvider == null) {
			this.tileProvider = new ColoredMapTileProvider(context, this.trackColor);
			this.tileOverlayOptions = new TileOverlayOptions();
			this.tileOverlayOptions.visible(true);
			this.tileOverlayOptions.tileProvider(this.tileProvider);
			this.tileOverlayOptions.zIndex(0.75f);
		}

		// computeColors fills the calculator's per-point colors before the calculator is handed to
		// setRoute.
		this.colorCalculator = colorCalculator;

		if (this.colorCalculator != null) {
			this.colorCalculator.computeColors();
		}
		
		// Without points nothing changes. Otherwise any previous overlay is removed first, so at
		// most one overlay exists, and a null calculator leaves no overlay at all.
		boolean showTileOverlay = this.points.size() != 0;

		if (showTileOverlay) {
			if (this.tileOverlay != null) {
				this.tileOverlay.remove();
				this.tileOverlay = null;
			}

			if (this.colorCalculator != null) {
				this.tileProvider.setRoute(this.points, this.colorCalculator);
				this.tileOverlay = this.googleMap.addTileOverlay(this.tileOverlayOptions);
			}
		}
	}
	
	public final void setMaskVisible(boolean visible) {
		this.maskPolygon.setVisible(visible);
	}
	
	/**
	 * Shows either the tile overlay or the polylines: showing one hides the other.
	 */
	public final void setColoredOverlayVisible(boolean visible) {
		if (this.tileOverlay != null) this.tileOverlay.setVisible(visible);
		for (Polyline polyline : polylines) {
			polyline.setVisible(!visible);
		}
	}
}
