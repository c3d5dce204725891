package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session screen to start a session, after the checks and the countdown it shows.
 */
public class PreStartSessionEvent extends Event {

    private boolean liveTracking;
    private long startDelay;
    private int sportTypeId;

    public PreStartSessionEvent() {
        super(1);
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }

    /** Milliseconds to wait after the checks and the countdown before the session starts. */
    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    /** The start event the session is started with: live tracking choice and sport type. */
    public StartSessionEvent getSessionSettings() {
        return new StartSessionEvent(liveTracking, sportTypeId);
    }

    public void setSportTypeId(int sportTypeId) {
        this.sportTypeId = sportTypeId;
    }
}
