/*
 * Draws a finished session once the map is ready. It takes the trace and its bounds from the
 * hosting activity, adds the points to the base class's line and marker handlers, records the
 * point count, and jumps the camera to the bounds.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.dradatro.android.ui.provider.GpsTraceProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * The watch's map of a finished session: the trace that the hosting {@link GpsTraceProvider} holds,
 * with start and end marker, and the camera fitted to the trace's bounds.
 */
public class SessionHistoryMapFragment extends SessionMapFragment
{
    private static final int BOUNDS_PADDING_PX = 24;

    public static SessionHistoryMapFragment newInstance()
    {
        SessionHistoryMapFragment fragment = new SessionHistoryMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_END, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        super.onMapReady(googleMap);
        Activity activity = getActivity();
        // Any activity that isn't a GpsTraceProvider, or a null or empty trace, leaves the map
        // with only what super.onMapReady set up.
        if (!(activity instanceof GpsTraceProvider))
        {
            return;
        }
        GpsTraceProvider provider = (GpsTraceProvider) activity;
        List<LatLng> trace = provider.getGpsTrace();
        if (trace == null || trace.isEmpty())
        {
            return;
        }
        lineHandler.addSegment(trace);
        markerHandler.addSegment(trace);
        lastTraceCount = trace.size();
        LatLngBounds bounds = provider.getTraceBounds();
        if (bounds != null)
        {
            // Padding of 24 px on every side; moveCamera jumps without animation, and null bounds
            // skip the move and keep the default camera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING_PX));
        }
    }
}
