package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session service to pause; a manual pause comes from the user, any other from auto
 * pause.
 */
public class PauseSessionEvent extends Event {

    private boolean manualPause;

    public PauseSessionEvent(boolean manualPause) {
        super(1);
        this.manualPause = manualPause;
    }

    public boolean isManualPause() {
        return manualPause;
    }

    public boolean isAutoPause() {
        return !manualPause;
    }
}
