package com.dradatro.android.util;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a trace on the map as a chain of polylines of at most {@link #POINTS_PER_POLYLINE}
 * points each (long traces would make one line slow to redraw).
 */
public final class PolylineUtils {

    public static final int POINTS_PER_POLYLINE = 500;

    private PolylineUtils() {
    }

    /**
     * Shows the points as the given polylines (which this keeps up to date). With
     * {@code incremental} only the points past those already drawn are added; otherwise all
     * lines are drawn anew. The alpha (0..1) is applied to the colour.
     */
    public static void updatePolylines(GoogleMap map, List<Polyline> polylines, List<LatLng> points, int width, int color,
                                       float alpha, boolean incremental) {
        if (map == null) {
            return;
        }
        int lineColor = Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
        if (!incremental) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            polylines.clear();
        }
        // points drawn so far: each line after the first repeats the last point of the one before
        int drawn = 0;
        for (Polyline polyline : polylines) {
            drawn += polyline.getPoints().size() - (drawn == 0 ? 0 : 1);
        }
        if (!polylines.isEmpty() && drawn < points.size()) {
            Polyline last = polylines.get(polylines.size() - 1);
            List<LatLng> lastPoints = new ArrayList<>(last.getPoints());
            int room = POINTS_PER_POLYLINE - lastPoints.size();
            int end = Math.min(points.size(), drawn + Math.max(0, room));
            lastPoints.addAll(points.subList(drawn, end));
            last.setPoints(lastPoints);
            drawn = end;
        }
        while (drawn < points.size()) {
            int start = drawn == 0 ? 0 : drawn - 1;
            int end = Math.min(points.size(), start + POINTS_PER_POLYLINE);
            polylines.add(map.addPolyline(new PolylineOptions().addAll(new ArrayList<>(points.subList(start, end)))
                    .color(lineColor).width(width)));
            drawn = end;
        }
    }
}
