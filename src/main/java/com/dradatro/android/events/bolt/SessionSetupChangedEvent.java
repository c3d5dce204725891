package com.dradatro.android.events.bolt;

/**
 * Tells which part of the session setup changed (what changed: 4 workout, 8 route, 10 music,
 * 1000 all).
 */
public class SessionSetupChangedEvent {

    private int whatChanged;

    public SessionSetupChangedEvent(int whatChanged) {
        this.whatChanged = whatChanged;
    }

    public int getWhatChanged() {
        return whatChanged;
    }
}
