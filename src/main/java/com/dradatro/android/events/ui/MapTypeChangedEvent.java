package com.dradatro.android.events.ui;

/**
 * Tells whether the map shows satellite images.
 */
public class MapTypeChangedEvent {

    private boolean satellite;

    public MapTypeChangedEvent(boolean satellite) {
        this.satellite = satellite;
    }

    public boolean isSatellite() {
        return satellite;
    }
}
