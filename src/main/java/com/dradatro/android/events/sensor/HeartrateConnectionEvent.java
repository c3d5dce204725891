package com.dradatro.android.events.sensor;

/**
 * The connection state of the heart rate sensor (0 none, 2 connected, 4 searching).
 */
public class HeartrateConnectionEvent {

    private int state;

    public HeartrateConnectionEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
