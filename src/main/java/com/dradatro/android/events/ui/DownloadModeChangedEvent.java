package com.dradatro.android.events.ui;

/**
 * Tells whether the map is in the mode for choosing offline map areas.
 */
public class DownloadModeChangedEvent {

    public boolean isDownloadMode;

    public DownloadModeChangedEvent(boolean isDownloadMode) {
        this.isDownloadMode = isDownloadMode;
    }
}
