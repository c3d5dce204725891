/*
 * Draws a route as a chain of polylines on a Google map, appending each incoming list of points to
 * the current line and redrawing it. Once the current line holds more than POLYLINE_SIZE points,
 * the next call starts a new line seeded with the previous last point, so the chain has no gap.
 * Every line created is kept so that reset can remove them all.
 */
package com.dradatro.android.util.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradatro.android.pro2.R;

import java.util.ArrayList;
import java.util.List;

public class PolyLineHandler extends MapsHandler {
    private static final int POLYLINE_SIZE = 100;
    /**
     * Every polyline added since the last reset, kept so that reset can take them off the map.
     */
    private final List<Polyline> lines = new ArrayList<Polyline>();
    private Polyline currentLine;
    /**
     * Points of the line being drawn; setPoints receives the whole list on each call.
     */
    private List<LatLng> currentSegment = new ArrayList<LatLng>(POLYLINE_SIZE);
    private int lineColor;
    private int lineWidth;

    public PolyLineHandler(Context context, GoogleMap googleMap) {
        super(context, googleMap);
        lineColor = context.getResources().getColor(R.color.trace_color);
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.trace_width);
    }

    @Override
    public void reset() {
        for (Polyline polyline : lines) {
            polyline.remove();
        }
        lines.clear();
        currentLine = null;
        currentSegment.clear();
    }

    @Override
    public void addSegment(List<LatLng> segment) {
        if (currentLine == null) {
            currentLine = createNewLine();
        }
        // The check runs before adding, so a line can exceed the limit by one segment. For
        // example, 95 points plus a 10-point segment gives 105, and the next call starts a new
        // line at point 105.
        if (currentSegment.size() > POLYLINE_SIZE) {
            currentLine = createNewLine();
            LatLng first = currentSegment.get(currentSegment.size() - 1);
            currentSegment.clear();
            currentSegment.add(first);
        }
        currentSegment.addAll(segment);
        currentLine.setPoints(currentSegment);
    }

    /**
     * Colour and width come from resources read in the constructor, and the new line has no points
     * until addSegment sets them.
     */
    private Polyline createNewLine() {
        PolylineOptions options = new PolylineOptions();
        options.color(lineColor);
        options.width(lineWidth);
        Polyline polyline = googleMap.addPolyline(options);
        lines.add(polyline);
        return polyline;
    }
}
