package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the session is paused, by the user (manual) or by auto pause.
 */
public class SessionPausedEvent extends Event {

    private boolean manualPause;

    public SessionPausedEvent(boolean manualPause) {
        super(1);
        this.manualPause = manualPause;
    }

    public boolean isManualPause() {
        return manualPause;
    }

    public boolean isPausedByUser() {
        return manualPause;
    }
}
