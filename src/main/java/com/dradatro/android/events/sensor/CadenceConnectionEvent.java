package com.dradatro.android.events.sensor;

/**
 * The connection state of the cadence sensor (0 none, 2 connected, 4 searching).
 */
public class CadenceConnectionEvent {

    private int state;

    public CadenceConnectionEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
