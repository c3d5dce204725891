package com.dradatro.android.events.bolt;

/**
 * Asks the session setup screen to open and highlight the part named by change.
 */
public class OpenSessionSetupEvent {

    private int change;

    public OpenSessionSetupEvent(int change) {
        this.change = change;
    }

    public int getChange() {
        return change;
    }
}
