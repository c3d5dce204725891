package com.dradatro.android.events.ui;

/**
 * Tells whether the map follows the user (locked).
 */
public class MapLockStatusChangedEvent {

    private boolean locked;

    public MapLockStatusChangedEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
