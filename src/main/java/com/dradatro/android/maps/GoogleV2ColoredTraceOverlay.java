/*
 * Draws a recorded route on a GoogleMap, together with start and end markers and numbered markers
 * for a separate list of geo points. A dark translucent polygon covering nearly the whole globe
 * sits just below the route and can be toggled through setColored. setGpsData resets the map
 * objects, fills the point list and bounds, adds the end markers and calls redrawTrace.
 * redrawTrace draws either a plain polyline or, when a ColorCalculator is set, a tile overlay from
 * ColoredMapTileProvider. clearTrace shows every n-th numbered marker for the current zoom.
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleV2ColoredTraceOverlay implements TraceOverlay {

    private int largeTextSize = 10;
    private int smallTextSize = 8;
    private int strokeWidth = 12;

    private Paint textPaint;
    private GoogleMap map;
    /**
     * Route positions from the last setGpsData call; they feed the polyline or the colored tile
     * provider.
     */
    private ArrayList<LatLng> points = new ArrayList<LatLng>();
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Index i holds the marker labelled i + 1.
     */
    private ArrayList<Marker> numberMarkers = new ArrayList<Marker>();
    private MarkerOptions startOptions;
    private MarkerOptions endOptions;
    private MarkerOptions numberOptions;
    private boolean startVisible = true;
    private boolean endVisible = true;
    private boolean numbersVisible = true;
    /**
     * Bounds of the last route; reset restores these starting values.
     */
    private float minLatitude = -1;
    private float maxLatitude = 0;
    private float minLongitude = -1;
    private float maxLongitude = 0;
    private int width;
    private int color;

    private Bitmap locationBitmap;
    private Bitmap routeMarkerBitmap;
    /**
     * When null the route is drawn as one plain polyline; otherwise it is drawn through colored
     * tiles.
     */
    private ColorCalculator<?> colorCalculator;

    private TileOverlay tileOverlay;
    private TileOverlayOptions tileOverlayOptions;
    private ColoredMapTileProvider tileProvider;
    private Polygon maskPolygon;
    private Polyline polyline;
    private boolean routeEmpty = true;

    public GoogleV2ColoredTraceOverlay(Context context, GoogleMap map, int color, int trackWidth, int alpha) {
        this(context, map, 0xEE1FACE2, trackWidth, true, true);
    }

    private GoogleV2ColoredTraceOverlay(Context context, GoogleMap map, int color, int trackWidth, boolean startVisible, boolean endVisible) {
        this.map = map;
        this.color = color;
        this.width = trackWidth;

        this.startVisible = true;
        this.endVisible = true;

        startOptions = new MarkerOptions();
        startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_start));
        startOptions.anchor(0.5f, 0.5f);
        endOptions = new MarkerOptions();
        endOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_end));
        endOptions.anchor(0.5f, 0.5f);
        numberOptions = new MarkerOptions();
        numberOptions.anchor(0.5f, 0.5f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Align.CENTER);

        largeTextSize = DradatroUtils.dpToPx(context, largeTextSize);
        smallTextSize = DradatroUtils.dpToPx(context, smallTextSize);
        locationBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_mylocation);

        routeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.routes_marker_normal);

        strokeWidth = DradatroUtils.dpToPx(context, strokeWidth);

        // One provider and one options object serve every redraw; only the route and calculator
        // passed to setRoute change.
        tileProvider = new ColoredMapTileProvider(context, this.color);
        tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.visible(true);
        tileOverlayOptions.tileProvider(tileProvider);
        tileOverlayOptions.zIndex(0.75f);

        // Nine vertices trace a rectangle from latitude -85 to 85 and longitude -179.99999 to
        // 179.99999, with a point at the middle of each edge. Its zIndex 0.7 keeps it below the
        // route at 0.75.
        maskPolygon = this.map.addPolygon(new PolygonOptions()
                .add(new LatLng(85d, -179.99999d),
                        new LatLng(85d, 0d),
                        new LatLng(85d, 179.99999d))
                .add(new LatLng(0d, 179.99999d),
                        new LatLng(-85d, 179.99999d),
                        new LatLng(-85d, 0d))
                .add(new LatLng(-85d, -179.99999d),
                        new LatLng(0d, -179.99999d),
                        new LatLng(85d, -179.99999d))
                .strokeWidth(0f)
                .fillColor(0x991A1A1A)
                .zIndex(0.7f));
    }

    @Override
    public void setGpsData(List<RouteGpsData> gpsData) {
        // The previous markers, overlay and points are cleared before the new route is read.
        reset();

        if (gpsData == null)
            return;

        for (int i = 0; i < gpsData.size(); i++) {
            RouteGpsData g = gpsData.get(i);
            LatLng p = new LatLng(g.getLatitude(), g.getLongitude());
            points.add(p);
            // The first point gets the start marker and the last gets the end marker; with a
            // single point the else-if leaves only the start marker.
            if (i == 0) {
                startOptions.position(p);
                startMarker = map.addMarker(startOptions);
            } else if (i == gpsData.size() - 1) {
                endOptions.position(p);
                endMarker = map.addMarker(endOptions);
            }
            // The first point seeds all four bounds; later points only widen them.
            if (i == 0) {
                minLatitude = maxLatitude = g.getLatitude();
                minLongitude = maxLongitude = g.getLongitude();
            } else {
                minLatitude = Math.min(g.getLatitude(), minLatitude);
                maxLatitude = Math.max(g.getLatitude(), maxLatitude);
                minLongitude = Math.min(g.getLongitude(), minLongitude);
                maxLongitude = Math.max(g.getLongitude(), maxLongitude);
            }
        }
        routeEmpty = false;

        if (startMarker != null) startMarker.setVisible(startVisible);
        if (endMarker != null) endMarker.setVisible(endVisible);

        redrawTrace();
    }

    @Override
    public void addGpsPoint(RouteGpsData gpsData) {
    }

    /**
     * Returns the smallest latitude stored by setGpsData, or -1 after reset.
     */
    @Override
    public float getTraceWidth() {
        return minLatitude;
    }

    @Override
    public float getProgress() {
        // Returns the largest latitude stored by setGpsData, or 0 after reset.
        return maxLatitude;
    }

    @Override
    public float getAlpha() {
        // Returns the smallest longitude stored by setGpsData, or -1 after reset.
        return minLongitude;
    }

    @Override
    public float getOffset() {
        // Returns the largest longitude stored by setGpsData, or 0 after reset.
        return maxLongitude;
    }

    @Override
    public void setGeoPoints(List<DradatroGeoPoint> geopoints) {
        // All earlier numbered markers are removed, so each call rebuilds the full set.
        for (Marker m : numberMarkers)
            m.remove();
        numberMarkers.clear();

        Rect textBounds = new Rect();
        for (int i = 0; i < geopoints.size(); i++) {
            DradatroGeoPoint g = geopoints.get(i);
            // E6 coordinates are integer micro-degrees; for example 48123456 becomes 48.123456.
            LatLng latLng = new LatLng((double) g.getLatitudeE6() / 1000000d, (double) g.getLongitudeE6() / 1000000d);

            // A mutable copy lets the Canvas draw a label without altering the shared
            // locationBitmap.
            Bitmap bmp = locationBitmap.copy(Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmp);
            // Labels 1 to 99 use the large text size; 100 and above use the small size so the
            // wider label fits.
            if (i + 1 < 100)
                textPaint.setTextSize(largeTextSize);
            else
                textPaint.setTextSize(smallTextSize);
            String text = String.valueOf(i + 1);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // drawText takes a baseline, so adding half the text height centres the digits
            // vertically on the icon.
            canvas.drawText(text, bmp.getWidth() >> 1, (bmp.getHeight() >> 1) + (textBounds.height() >> 1), textPaint);
            // The shared numberOptions is updated before each addMarker, so each marker gets its
            // own icon and position.
            numberOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            numberOptions.position(latLng);
            Marker marker = map.addMarker(numberOptions);
            numberMarkers.add(marker);
        }

        // New markers start visible, so the zoom-based filter is applied straight away.
        clearTrace();
    }

    @Override
    public void clearTrace() {
        // Only every step-th marker is kept; the step comes from the current camera zoom.
        int step = MapUtils.getZoomStep(map.getCameraPosition().zoom);
        for (Marker m : numberMarkers)
            m.setVisible(false);
        if (numbersVisible) {
            // Shows markers step, 2×step and so on. For example, step 3 with 10 markers shows
            // labels 3, 6 and 9.
            for (int i = step; i <= numberMarkers.size(); i += step)
                numberMarkers.get(i - 1).setVisible(true);
        }

    }

    @Override
    public void refresh() {
        // Number markers are removed from the map and dropped from the list.
        reset();
        for (Marker m : numberMarkers)
            m.remove();
        numberMarkers.clear();
    }

    /**
     * Removes the start and end markers, overlay and polyline from the map and empties the point
     * list; numbered markers are left in place.
     */
    private void reset() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        if (tileOverlay != null) {
            tileOverlay.remove();
        }

        if (polyline != null) {
            polyline.remove();
        }

        points.clear();
        minLatitude = -1;
        maxLatitude = 0;
        minLongitude = -1;
        maxLongitude = 0;
        routeEmpty = true;
    }

    @Override
    public void setVisible2(boolean show) {
        // Stored so that later clearTrace calls, such as those from setGeoPoints, respect the
        // choice.
        numbersVisible = show;
        clearTrace();
    }

    @Override
    public boolean isEmpty() {
        // Returns true when points holds at least one position.
        return points.size() != 0;
    }

    @Override
    public void setColorCalculator(ColorCalculator<?> colorCalculator) {
        this.colorCalculator = colorCalculator;
        // Colors are computed before redrawTrace hands the calculator to the tile provider.
        if (this.colorCalculator != null)
            this.colorCalculator.computeColors();
        redrawTrace();
    }

    @Override
    public boolean isColored() {
        return true;
    }

    @Override
    public void setColored(boolean value) {
        this.maskPolygon.setVisible(value);
    }

    private void redrawTrace() {
        // Drawing happens only when isEmpty() is true, which means points holds data.
        if (isEmpty()) {
            // Old map objects are removed first so that only one rendering of the route stays on
            // the map.
            if (tileOverlay != null) {
                tileOverlay.remove();
                tileOverlay = null;
            }
            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }

            // Without a calculator the route is a single polyline in this.color; otherwise the
            // tile provider renders it and the overlay is added at zIndex 0.75.
            if (colorCalculator == null) {
                final PolylineOptions options = new PolylineOptions()
                    .addAll(points)
                    .width(width)
                    .color(this.color)
                    .zIndex(0.75f);
                polyline = this.map.addPolyline(options);
            } else {
                tileProvider.setRoute(points, colorCalculator);
                tileOverlay = this.map.addTileOverlay(tileOverlayOptions);
            }
        }
    }
}
