package com.dradatro.android.events.ui;

/**
 * Tells whether the map fits the primary trace and the secondary one into view.
 */
public class MapFitStatusChangedEvent {

    private boolean primaryFit;

    private boolean secondaryFit;

    public MapFitStatusChangedEvent(boolean primaryFit, boolean secondaryFit) {
        this.primaryFit = primaryFit;
        this.secondaryFit = secondaryFit;
    }

    public boolean isPrimaryFit() {
        return primaryFit;
    }

    public boolean isSecondaryFit() {
        return secondaryFit;
    }
}
