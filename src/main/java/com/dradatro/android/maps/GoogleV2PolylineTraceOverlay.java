/*
 * Draws a route on a Google map as a polyline with start and end markers plus numbered waypoint
 * markers, and tracks the latitude and longitude extent of the points. setGpsData rebuilds
 * everything from a full list after reset, while addGpsPoint appends one point to the shared
 * points list and redraws the path through TrackPathUtils.appendPath. setGeoPoints replaces the
 * numbered markers, and clearTrace, run after each of these updates and from setVisible2, decides
 * which numbered markers show at the current camera zoom. The marker option objects are built once
 * and reused, so a label set with setStartMarkerLabel only affects start markers added after that
 * call.
 */
package com.dradatro.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.TrackPathUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleV2PolylineTraceOverlay implements TraceOverlay {
	private GoogleMap map;
	private int strokeWidth;
	private int strokeColor;
	private float strokeOpacity;
	private ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	/**
	 * Every point handed to TrackPathUtils.appendPath; reset empties it.
	 */
	private ArrayList<LatLng> points = new ArrayList<LatLng>();
	
	private MarkerOptions startMarkerOptions;
	private MarkerOptions endMarkerOptions;
	/**
	 * One options object serves all waypoints; setGeoPoints overwrites its icon and position for
	 * each marker before adding it.
	 */
	private MarkerOptions numberedMarkerOptions;

	private Marker startMarker;
	private Marker endMarker;
	/**
	 * Kept in waypoint order, so index i carries label i + 1, which the visibility loop in
	 * clearTrace relies on.
	 */
	private ArrayList<Marker> numberedMarkers = new ArrayList<Marker>();

	private Paint labelPaint;
	private Bitmap numberedMarkerBitmap;
	private Bitmap routeMarkerBitmap;
	
	/**
	 * These sizes are in dp until the constructor converts them to pixels; markerTextSizeLarge is
	 * used for labels of 100 and above so three digits fit.
	 */
	private int markerTextSize = 10;
	private int markerTextSizeLarge = 8;
	private int labelOffset = 8;
	private int labelRadius = 7;
	private int labelTextSize = 12;

	
	/**
	 * Sentinel extent used until the first point arrives; reset restores these same values.
	 */
	private float minLatitude = -1;
	private float maxLatitude = 0;
	private float minLongitude = -1;
	private float maxLongitude = 0;
	
	private boolean showStartMarker = true;
	private boolean showEndMarker = true;
	
	private boolean showNumberedMarkers = true;
	
	/**
	 * True while no point is placed, so the next addGpsPoint creates the start marker.
	 */
	private boolean atStart = true;
	
	public GoogleV2PolylineTraceOverlay(Context context, GoogleMap map, int strokeWidth, int strokeColor,
			float strokeOpacity, boolean showStartMarker, boolean showEndMarker) {
		this.map = map;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.showStartMarker = showStartMarker;
		this.showEndMarker = false;
		
		this.strokeOpacity = strokeOpacity;

		/** init alternative view-options */
		startMarkerOptions = new MarkerOptions();
		startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));
		startMarkerOptions.anchor(0.5f, 0.5f);		
		
		endMarkerOptions = new MarkerOptions();
		endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end));
		endMarkerOptions.anchor(0.5f, 0.5f);
		
		numberedMarkerOptions = new MarkerOptions();
		numberedMarkerOptions.anchor(0.5f, 0.5f);
		
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);

		// Converted once here; all later text drawing assumes pixel sizes.
		markerTextSize = DradatroUtils.dpToPx(context, markerTextSize);
		markerTextSizeLarge = DradatroUtils.dpToPx(context, markerTextSizeLarge);

		// Base images are decoded once and copied for each label, because drawing needs a mutable
		// bitmap.
		numberedMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_mylocation);
		routeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.routes_marker_normal);
		labelTextSize = DradatroUtils.dpToPx(context, labelTextSize);
	}
	
	public final void setStartMarkerLabel(String label, String shortInfo, String longInfo) {
		
		startMarkerOptions.title(shortInfo);
		startMarkerOptions.snippet(longInfo);
		
		// Draws the label on a mutable copy, centred horizontally with its baseline on the
		// vertical centre.
		Bitmap bmp = routeMarkerBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		labelPaint.setTextSize(labelTextSize);

		
		canvas.drawText(label, bmp.getWidth() >> 1, bmp.getHeight() >> 1, labelPaint);
		startMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
		// Anchors at bottom centre, replacing the centre anchor set in the constructor.
		startMarkerOptions.anchor(0.5f, 1.0f);
	}


	@Override
	public final void setGpsData(List<RouteGpsData> gpsData) {
		
		// Clears the previous path and markers first so repeated calls don't stack overlays.
		reset();
		
		for(int i = 0; i < gpsData.size(); i++) {
			RouteGpsData g = gpsData.get(i);
			
			// put point into list
			LatLng p = new com.google.android.gms.maps.model.LatLng(g.getLatitude(), g.getLongitude());
			points.add(p);

			// add start and end markers
			if(i==0) {
				startMarkerOptions.position(p);
				startMarker = map.addMarker(startMarkerOptions);
			} else if(i==gpsData.size()-1) {
				endMarkerOptions.position(p);
				endMarker = map.addMarker(endMarkerOptions);
			}			
			
			// keep track of max/min latitude/longitude
			if(i==0) {
				minLatitude = maxLatitude = g.getLatitude();
				minLongitude = maxLongitude = g.getLongitude();
			}
			else {
				minLatitude = Math.min(g.getLatitude(), minLatitude);
				maxLatitude = Math.max(g.getLatitude(), maxLatitude);
				minLongitude = Math.min(g.getLongitude(), minLongitude);
				maxLongitude = Math.max(g.getLongitude(), maxLongitude);
			}
		}
		
		// Any point added means a later addGpsPoint must not create a second start marker; an
		// empty list leaves atStart true.
		atStart = gpsData.isEmpty();


		// Visibility is applied after creation because addMarker always builds the markers.
		if(startMarker != null)
			startMarker.setVisible(showStartMarker);
		if(endMarker != null)
			endMarker.setVisible(showEndMarker);

		// The path is drawn once from all collected points instead of per point.
		TrackPathUtils.appendPath(map, polylines, points,
				this.strokeWidth, this.strokeColor,
				this.strokeOpacity, true);
	}

	@Override
	public final void addGpsPoint(RouteGpsData gpsData) {
		// put point into list
		LatLng p = new com.google.android.gms.maps.model.LatLng(gpsData.getLatitude(), gpsData.getLongitude());
		
		// add start marker
		if(atStart) {
			startMarkerOptions.position(p);
			startMarker = map.addMarker(startMarkerOptions);
			
			minLatitude = maxLatitude = gpsData.getLatitude();
			minLongitude = maxLongitude = gpsData.getLongitude();
			atStart = false;
		}
						
		// keep track of max/min latitude/longitude
		minLatitude = Math.min(gpsData.getLatitude(), minLatitude);
		maxLatitude = Math.max(gpsData.getLatitude(), maxLatitude);
		minLongitude = Math.min(gpsData.getLongitude(), minLongitude);
		maxLongitude = Math.max(gpsData.getLongitude(), maxLongitude);
		
		points.add(p);

		/** Draw the path, then update the numbered markers' visibility */
		TrackPathUtils.appendPath(map, polylines, points,
				this.strokeWidth, this.strokeColor,
				this.strokeOpacity, true);
		// Re-runs the numbered-marker visibility rule after the path grows.
		clearTrace();
	}

	@Override
	public final float getTraceWidth() {
		return minLatitude;
	}

	@Override
	public final float getProgress() {
		return maxLatitude;
	}

	@Override
	public final float getAlpha() {
		return minLongitude;
	}

	@Override
	public final float getOffset() {
		return maxLongitude;
	}

	@Override
	public final void setColorCalculator(ColorCalculator<?> calculator) {
	}

	@Override
	public final boolean isColored() {
		return false;
	}

	@Override
	public final void setColored(boolean flag) {
	}

	@Override
	public final void setGeoPoints(List<DradatroGeoPoint> geoPoints) {
			
		// Removes old markers from the map before dropping them from the list, otherwise they
		// would stay drawn.
		for(Marker m : numberedMarkers) {
			m.remove();
		}
		numberedMarkers.clear();
		
		Rect textBounds = new Rect();

		/** Draw waypoints and labels */
		for (int i = 0; i < geoPoints.size(); i++) {
			DradatroGeoPoint p = geoPoints.get(i);
			
			// add markers to map
			LatLng pos = new LatLng(p.getLatitudeE6()/1e6, p.getLongitudeE6()/1e6);

			Bitmap bmp = numberedMarkerBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bmp);
			
			// Labels 1 to 99 use the normal size; from 100 on the smaller size is used.
			if (i + 1 < 100)
				labelPaint.setTextSize(markerTextSize);
			else
				labelPaint.setTextSize(markerTextSizeLarge);
			
			String label = String.valueOf(i + 1);
			/** Center text vertically */
			labelPaint.getTextBounds(label, 0, label.length(), textBounds);
			// The baseline sits half the text height below centre so the digits look vertically
			// centred; e.g. a 40 px bitmap with 10 px text gets baseline 25.
			canvas.drawText(label, bmp.getWidth() >> 1, (bmp.getHeight() >> 1) + (textBounds.height() >> 1), labelPaint);

			numberedMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
			
			numberedMarkerOptions.position(pos);

			// addMarker reads the options at this moment, so reusing the same object for the next
			// waypoint is fine.
			Marker m = map.addMarker(numberedMarkerOptions);
			numberedMarkers.add(m);
		}
		
		clearTrace();
	}

	@Override
	public final void clearTrace() {
		// Hides every numbered marker, then shows every zoomStep-th one: at zoom 10 the step is 6,
		// so labels 6, 12, 18 show; from zoom 13 all show; at zoom 7 or below the step is 99999.
		final int zoomStep = MapUtils.getZoomStep(map.getCameraPosition().zoom);
		
		for(Marker m : numberedMarkers) {
			m.setVisible(false);
		}
		
		if(showNumberedMarkers) {
			// i counts labels from 1, hence the get(i - 1).
			for (int i = zoomStep; i <= numberedMarkers.size(); i += zoomStep)
				numberedMarkers.get(i - 1).setVisible(true);
		}
	}

	@Override
	public final void refresh() {
		
		// Besides reset, also removes the numbered markers, which reset leaves alone.
		reset();
		for(Marker m : numberedMarkers) {
			m.remove();
		}
		numberedMarkers.clear();
	}
	
	/**
	 * Returns path, points, start/end markers, extent and atStart to their empty state.
	 */
	private void reset() {
		// remove polylines
		if(polylines.size() != 0) {
			polylines.get(0).remove();
		}
		polylines.clear();
		
		// delete points
		points.clear();
		
		// delete start marker
		if(startMarker != null)
		{
			startMarker.remove();
			startMarker = null;
		}
		
		// delete end marker
		if(endMarker != null)
		{
			endMarker.remove();
			endMarker = null;
		}
		
		// zeroize positions
		minLatitude = -1;
		maxLatitude = 0;
		minLongitude = -1;
		maxLongitude = 0;
	
		atStart = true;
	}
	
	@Override
	public final void setVisible2(boolean flag) {
		// Gates only the numbered markers; start and end markers keep their visibility.
		showNumberedMarkers = flag;
		
		clearTrace();
	}

	@Override
	public final boolean isEmpty() {// assume there is only one overlay here
		return !(polylines.size() == 0);
	}
	
	public final Marker getStartMarker() {
		return startMarker;
	}
	
	public final void setLineColor(int color) {
		// Changes only the first polyline in the list.
		if(polylines.size() != 0) {
			polylines.get(0).setColor(color);
		}
	}
	
	public final void setLineZIndex(float z) {
		if(polylines.size() != 0) {
			polylines.get(0).setZIndex(z);
		}
	}
}
