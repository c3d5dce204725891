package com.dradatro.android.events.ui;

/**
 * Tells whether the map shows the distance markers.
 */
public class MapDistanceMarkerStatusChangedEvent {

    private boolean visible;

    public MapDistanceMarkerStatusChangedEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
