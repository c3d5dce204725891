package com.dradatro.android.events;

/**
 * Tells whether the user is touching the map, so the pager around it must not scroll.
 */
public class MapInteractionEvent {

    public boolean isInteractive;

    public MapInteractionEvent(boolean isInteractive) {
        this.isInteractive = isInteractive;
    }
}
