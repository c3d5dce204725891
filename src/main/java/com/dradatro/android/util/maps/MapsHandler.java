package com.dradatro.android.util.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Draws one kind of map content for a trace (lines, markers) as the trace grows segment by
 * segment.
 */
public abstract class MapsHandler {

    protected final Context context;
    protected final GoogleMap googleMap;

    public MapsHandler(Context context, GoogleMap googleMap) {
        this.context = context;
        this.googleMap = googleMap;
    }

    /**
     * Takes everything this handler drew off the map.
     */
    public abstract void reset();

    /**
     * Draws the next piece of the trace.
     */
    public abstract void addSegment(List<LatLng> segment);
}
