package com.dradatro.android.events.bolt;

/**
 * Asks the session setup screen to open the part named by change.
 */
public class NavigateToSessionSetupScreenEvent {

    private int change;

    public NavigateToSessionSetupScreenEvent(int change) {
        this.change = change;
    }

    public int getChange() {
        return change;
    }
}
