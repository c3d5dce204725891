package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session screen to start a session, after the checks and the countdown it shows.
 */
public class PreStartSessionEvent extends Event {

    private boolean liveTracking;

    public PreStartSessionEvent() {
        super(1);
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }
}
