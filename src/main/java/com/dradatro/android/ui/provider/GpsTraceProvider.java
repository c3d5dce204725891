package com.dradatro.android.ui.provider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/** A watch screen that holds a session's GPS trace for its map page. */
public interface GpsTraceProvider
{
    /** The trace's points, in order; null or empty when there is none. */
    List<LatLng> getGpsTrace();

    /** The area the trace covers, or null. */
    LatLngBounds getTraceBounds();
}
