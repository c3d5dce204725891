package com.dradatro.android.events.bolt;

/**
 * Asks the main screen to show the session screen, with or without its setup; change names
 * the part of the setup that changed (as SessionSetupChangedEvent).
 */
public class OpenSessionScreenEvent {

    private boolean showSetup;

    private int change;

    public OpenSessionScreenEvent() {
    }

    public OpenSessionScreenEvent(boolean showSetup, int change) {
        this.showSetup = showSetup;
        this.change = change;
    }

    public boolean isShowSetup() {
        return showSetup;
    }

    public int getChange() {
        return change;
    }
}
