/*
 * Holds a single flag, set once in the constructor, telling whether the wearable is connected.
 */
package com.dradatro.android.events.bolt;

/**
 * Tells whether the wearable is connected.
 */
public class OrbitConnectionStatusChangedEvent {

    private boolean connected;

    public OrbitConnectionStatusChangedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
