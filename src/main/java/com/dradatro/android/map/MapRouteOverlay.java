/*
 * Draws a route on a Google map: polylines built from a shared point list, start and end markers,
 * numbered distance markers thinned by zoom, an optional colorized tile overlay and a dark world
 * mask. drawRoute and appendPoints feed points and clearRoute resets them. The point list is
 * locked for appends, clears and bounds reads. showColorizedTrace builds the tile overlay from the
 * same points once a colorizer is given.
 */
package com.dradatro.android.map;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.PolylineUtils;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class MapRouteOverlay {

   private GoogleMap googleMap;

   private ArrayList<Polyline> polylines;
   private ArrayList<LatLng> points;
   private ArrayList<Marker> distanceMarkers;

   private Marker startMarker;
   private Marker endMarker;
   private MarkerOptions startMarkerOptions;
   private MarkerOptions endMarkerOptions;
   private MarkerOptions distanceMarkerOptions;

   private int traceWidth;
   private int traceColor;
   private float traceAlpha;

   private int labelTextSize = 10;
   private int smallLabelTextSize = 8;
   private int markerRadius = 12;

   private Paint labelPaint;
   private Bitmap distanceMarkerBitmap, routeMarkerBitmap;

   private TileOverlay tileOverlay;
   private Polygon worldMaskPolygon;
   private PolylineTileProvider tileProvider;
   private TileOverlayOptions tileOverlayOptions;
   private TraceColorizer<?> colorizer;

   private boolean showStartMarker = true;
   private boolean showEndMarker = true;
   private boolean distanceMarkersEnabled = true;
   /**
    * True until a start marker is placed; appendPoints adds it on the first non-empty batch, and
    * clearRoute sets this back to true.
    */
   private boolean startMarkerPending = true;

   /**
    * Counts the distance markers already created, so drawDistanceMarkers makes markers only for
    * new entries; zero makes it remove the old ones first.
    */
   private int distanceMarkerCount = 0;
   /**
    * The zoom step last applied; -1 means none yet, so the first unforced update still runs.
    */
   private int lastZoomStep = -1;


   public MapRouteOverlay(Context context, GoogleMap googleMap, int traceWidth, int traceColor, float traceAlpha, boolean showStartMarker, boolean showEndMarker) {

      polylines = new ArrayList<Polyline>();
      points = new ArrayList<LatLng>();
      distanceMarkers = new ArrayList<Marker>();

      this.googleMap = googleMap;
      this.traceWidth = traceWidth;
      this.traceColor = traceColor;
      this.traceAlpha = traceAlpha;
      this.showStartMarker = showStartMarker;
      this.showEndMarker = showEndMarker;

      startMarkerOptions = new MarkerOptions();
      startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));
      startMarkerOptions.anchor(0.5f, 0.5f);
      startMarkerOptions.flat(true);

      endMarkerOptions = new MarkerOptions();
      endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end));
      endMarkerOptions.anchor(0.5f, 0.5f);
      endMarkerOptions.flat(true);

      distanceMarkerOptions = new MarkerOptions();
      distanceMarkerOptions.anchor(0.5f, 0.5f);
      distanceMarkerOptions.flat(true);

      labelPaint = new Paint();
      labelPaint.setAntiAlias(true);
      labelPaint.setColor(Color.WHITE);
      labelPaint.setTextAlign(Align.CENTER);

      // The sizes above are in dp and become pixel values here.
      labelTextSize = SessionUtils.dpToPx(context, labelTextSize);
      smallLabelTextSize = SessionUtils.dpToPx(context, smallLabelTextSize);

      distanceMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_distance);
      routeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.routes_marker_normal);

      markerRadius = SessionUtils.dpToPx(context, markerRadius);

      // Covers latitude -85 to 85 and nearly the full longitude range with a translucent black
      // fill, with extra vertices at longitude 0 and latitude 0; zIndex 0.7 keeps it under the
      // tile overlay at 0.75.
      worldMaskPolygon = googleMap.addPolygon(new PolygonOptions()
         .add(new LatLng(85.0, -179.99999),
              new LatLng(85.0, 0),
              new LatLng(85.0, 179.99999),
              new LatLng(0, 179.99999),
              new LatLng(-85.0, 179.99999),
              new LatLng(-85.0, 0),
              new LatLng(-85.0, -179.99999),
              new LatLng(0, -179.99999),
              new LatLng(85.0, -179.99999))
         .strokeWidth(0)
         .fillColor(0xAA000000)
         .zIndex(0.7f));

      worldMaskPolygon.setVisible(false);

   }


   /**
    * Only drops the provider reference, so the next ensureTileProvider call builds a new provider
    * and new options; an overlay already on the map stays until showColorizedTrace or clearRoute
    * removes it.
    */
   public void clearTileOverlay() {

      if (tileProvider != null)
         tileProvider = null;

   }


   private void ensureTileProvider(Context context) {

      if (tileProvider == null) {

         tileProvider = new PolylineTileProvider(context, traceWidth, googleMap);

         tileOverlayOptions = new TileOverlayOptions();
         tileOverlayOptions.visible(true);
         tileOverlayOptions.tileProvider(tileProvider);
         tileOverlayOptions.zIndex(0.75f);

      }

   }


   /**
    * Adds newPoints from startIndex onward and extends the polylines, then refreshes the distance
    * markers. A pending start marker goes at newPoints.get(0) whatever startIndex is. An empty
    * list changes nothing.
    */
   public void appendPoints(List<LatLng> newPoints, int startIndex) {

      if (newPoints.isEmpty())
         return;

      if (startMarkerPending) {

         startMarkerOptions.position(newPoints.get(0));
         startMarker = googleMap.addMarker(startMarkerOptions);
         startMarkerPending = false;

      }

      synchronized (points) {

         points.addAll(newPoints.subList(startIndex, newPoints.size()));
         PolylineUtils.updatePolylines(googleMap, polylines, points, traceWidth, traceColor, traceAlpha, true);

      }

      updateDistanceMarkers(true);

   }


   /**
    * Replaces the whole route. The first point gets the start marker and the last point gets the
    * end marker, so a single point gets only a start marker and an empty list gets neither.
    */
   public void drawRoute(List<LatLng> newPoints) {

      clearRoute();

      synchronized (points) {

         for (int i = 0; i < newPoints.size(); i++) {

            LatLng p = newPoints.get(i);
            points.add(p);

            if (i == 0) {

               startMarkerOptions.position(p);
               startMarker = googleMap.addMarker(startMarkerOptions);

            } else if (i == newPoints.size() - 1) {

               endMarkerOptions.position(p);
               endMarker = googleMap.addMarker(endMarkerOptions);

            }

         }

         // Set even for an empty list, so appendPoints places no start marker until clearRoute
         // runs.
         startMarkerPending = false;

         updateMarkerVisibility();
         PolylineUtils.updatePolylines(googleMap, polylines, points, traceWidth, traceColor, traceAlpha, false);

      }

   }


   public boolean hasPoints() {

      return !points.isEmpty();

   }


   public void setEndMarkerVisible(boolean visible) {

      showEndMarker = visible;
      updateMarkerVisibility();

   }


   private void updateMarkerVisibility() {

      if (startMarker != null)
         startMarker.setVisible(showStartMarker);

      if (endMarker != null)
         endMarker.setVisible(showEndMarker);

   }


   /**
    * pois is cumulative: each call passes the full list, and only entries from distanceMarkerCount
    * onward get new markers, numbered from 1.
    */
   public void drawDistanceMarkers(List<LatLng> pois) {

      Rect labelBounds = new Rect();
      Bitmap labelBitmap;
      Marker marker;

      if (distanceMarkerCount == 0) {

         for (Marker m : distanceMarkers)
            m.remove();

         distanceMarkers.clear();

      }

      for (int i = distanceMarkerCount; i < pois.size(); i++) {

         LatLng p = pois.get(i);
         // Each label is drawn on a mutable copy, so the shared base bitmap stays blank.
         labelBitmap = distanceMarkerBitmap.copy(Bitmap.Config.ARGB_8888, true);
         Canvas canvas = new Canvas(labelBitmap);

         if (i + 1 < 100)
            labelPaint.setTextSize(labelTextSize);
         else
            labelPaint.setTextSize(smallLabelTextSize);

         String text = String.valueOf(i + 1);
         labelPaint.getTextBounds(text, 0, text.length(), labelBounds);

         // Centers the text: x is half the width with center alignment, and the baseline sits half
         // the text height below the middle; for example, a 40 px bitmap with 10 px text puts the
         // baseline at 25.
         canvas.drawText(text, labelBitmap.getWidth() >> 1, (labelBitmap.getHeight() >> 1) + (labelBounds.height() >> 1), labelPaint);

         distanceMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(labelBitmap));
         distanceMarkerOptions.position(p);

         marker = googleMap.addMarker(distanceMarkerOptions);
         distanceMarkers.add(marker);

      }

      distanceMarkerCount = pois.size();

      updateDistanceMarkers(true);

   }


   /**
    * Shows every zoomStep-th distance marker and hides the rest; with a step of 5 and 12 markers,
    * markers 5 and 10 are shown. Without force it returns while the step is unchanged, and when
    * markers are disabled all of them stay hidden.
    */
   public void updateDistanceMarkers(boolean force) {

      int zoomStep = MapUtils.getTileLimitForZoom(googleMap.getCameraPosition().zoom);

      if (!force && lastZoomStep == zoomStep)
         return;

      for (Marker m : distanceMarkers)
         m.setVisible(false);

      if (!distanceMarkersEnabled)
         return;

      for (int i = zoomStep; i <= distanceMarkers.size(); i += zoomStep)
         distanceMarkers.get(i - 1).setVisible(true);

      lastZoomStep = zoomStep;

   }


   /**
    * Also clears the route, then removes all distance markers and resets the count, so numbering
    * restarts at 1.
    */
   public void clearDistanceMarkers() {

      clearRoute();

      for (Marker m : distanceMarkers)
         m.remove();

      distanceMarkerCount = 0;
      distanceMarkers.clear();

   }


   /**
    * Distance markers and the world mask are left in place; the start marker becomes pending again
    * for appendPoints.
    */
   public void clearRoute() {

      // Removes every polyline from the map before the list is cleared.
      for (Polyline pl : polylines)
         pl.remove();

      if (startMarker != null) {

         startMarker.remove();
         startMarker = null;

      }

      if (endMarker != null) {

         endMarker.remove();
         endMarker = null;

      }

      if (tileOverlay != null)
         tileOverlay.remove();

      synchronized (points) {

         points.clear();

      }

      polylines.clear();
      startMarkerPending = true;

   }


   public void setDistanceMarkersEnabled(boolean enabled) {

      distanceMarkersEnabled = enabled;
      updateDistanceMarkers(true);

   }


   /**
    * Returns the live list, so callers reading it during appends should lock on it as this class
    * does.
    */
   public ArrayList<LatLng> getPoints() {

      return points;

   }


   public LatLngBounds getBounds() {

      LatLngBounds.Builder builder;

      // Returns null for an empty route, because a LatLngBounds builder cannot build without a
      // point.
      if (points.size() == 0)
         return null;

      builder = LatLngBounds.builder();

      synchronized (points) {

         for (LatLng p : points)
            builder.include(p);

      }

      return builder.build();

   }


   /**
    * Recomputes the colors and rebuilds the tile overlay from the current points. With no points
    * nothing is replaced, and a null colorizer removes an existing overlay without adding a new
    * one.
    */
   public void showColorizedTrace(Context context, TraceColorizer<?> colorizer) {

      ensureTileProvider(context);
      this.colorizer = colorizer;

      if (this.colorizer != null)
         this.colorizer.computeColors();

      if (hasPoints()) {

         if (tileOverlay != null) {

            tileOverlay.remove();
            tileOverlay = null;

         }

         if (this.colorizer != null) {

            synchronized (points) {

               tileProvider.setRoute(points, this.colorizer);

            }

            tileOverlay = googleMap.addTileOverlay(tileOverlayOptions);

         }

      }

   }


   public void setWorldMaskVisible(boolean visible) {

      worldMaskPolygon.setVisible(visible);

   }


   // Shows the colorized tile overlay and hides the plain polylines, or the other way round
   public void setPolylinesVisible(boolean visible) {

      // Before showColorizedTrace has created an overlay, only the polylines change.
      if (tileOverlay != null)
         tileOverlay.setVisible(visible);

      for (Polyline pl : polylines)
         pl.setVisible(!visible);

   }

}
