/*
 * Keeps three flat, centred markers on a Google map for a drawn route: a start marker pinned to
 * the first point received, and a position marker and an end marker that both follow the last
 * point. The constructor adds all three hidden at (0,0). addSegment moves and reveals them,
 * showEnd switches which follower is visible, and reset hides them all and restores the
 * position-showing default.
 */
package com.dradatro.android.util.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dradatro.android.pro2.R;

import java.util.List;

public class MarkerHandler extends MapsHandler {
    private boolean showEnd;
    /**
     * After reset or showEnd, exactly one of showPosition and showEnd is true, so the latest point
     * is drawn by one marker at a time.
     */
    private boolean showPosition = true;
    private Marker startMarker;
    private Marker positionMarker;
    private Marker endMarker;
    private LatLng start;
    private LatLng end;

    public MarkerHandler(Context context, GoogleMap googleMap) {
        super(context, googleMap);

        MarkerOptions startOption = createMarkerOptions(R.drawable.ic_marker_start);
        startMarker = googleMap.addMarker(startOption);

        MarkerOptions positionOption = createMarkerOptions(R.drawable.ic_marker_positon);
        positionMarker = googleMap.addMarker(positionOption);

        MarkerOptions endOption = createMarkerOptions(R.drawable.ic_marker_end);
        endMarker = googleMap.addMarker(endOption);
    }

    @Override
    public void reset() {
        // Clearing start lets the next addSegment pin a fresh start marker, and clearing end keeps
        // update from revealing markers before any point arrives.
        start = null;
        end = null;
        startMarker.setVisible(false);
        positionMarker.setVisible(false);
        endMarker.setVisible(false);
        showPosition = true;
        showEnd = false;
    }

    @Override
    public void addSegment(List<LatLng> segment) {
        // The segment must hold at least one point, because get(0) throws on an empty list. Start
        // is set only once per reset.
        if (start == null) {
            start = segment.get(0);
            startMarker.setPosition(start);
            startMarker.setVisible(true);
        }
        // Both followers sit on the last point, and the flags decide which of them shows.
        end = segment.get(segment.size() - 1);
        positionMarker.setPosition(end);
        positionMarker.setVisible(showPosition);
        endMarker.setPosition(end);
        endMarker.setVisible(showEnd);
    }

    public void showEnd(boolean showEnd) {
        this.showPosition = !showEnd;
        this.showEnd = showEnd;
        update();
    }

    /**
     * end being null means no point has arrived yet, so both markers stay hidden whatever the
     * flags say.
     */
    private void update() {
        positionMarker.setVisible(end != null && showPosition);
        endMarker.setVisible(end != null && showEnd);
    }

    /**
     * Anchor 0.5,0.5 centres the icon on its point, and flat keeps it lying on the map. Markers
     * start invisible so nothing shows at (0,0).
     */
    private MarkerOptions createMarkerOptions(int drawable) {
        return new MarkerOptions()
                .position(new LatLng(0, 0))
                .visible(false)
                .anchor(0.5f , 0.5f)
                .flat(true)
                .icon(BitmapDescriptorFactory.fromResource(drawable));
    }
}
