/*
 * Reports a started session as a set of start parameters plus a session id. Both constructors fill
 * the start parameters, but neither sets sessionId, which stays 0 until setSessionId is called. A
 * receiver that needs the id therefore relies on that call happening before the event is read.
 */
package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that a session has started, with the start parameters copied from its StartSessionEvent.
 */
public class SessionStartedEvent extends Event {

    private boolean liveTracking;

    private int sportTypeId;

    private boolean indoorSession;

    private String indoorSessionProvider;

    /**
     * Only the six-argument constructor sets this and silentRecovery.
     */
    private boolean recovery;

    private boolean silentRecovery;

    private int sessionId;

    public SessionStartedEvent(boolean liveTracking, int sportTypeId, boolean indoorSession, String indoorSessionProvider, boolean recovery, boolean silentRecovery) {
        super(1);
        this.liveTracking = liveTracking;
        this.sportTypeId = sportTypeId;
        this.indoorSession = indoorSession;
        this.indoorSessionProvider = indoorSessionProvider;
        this.recovery = recovery;
        this.silentRecovery = silentRecovery;
    }

    /**
     * Maps the external device onto the indoor fields, so isIndoorSession and
     * getIndoorSessionProvider report it. Recovery and silentRecovery stay false.
     */
    public SessionStartedEvent(boolean liveTracking, int sportTypeId, boolean externalDevice, String externalDeviceName) {
        super(1);
        this.liveTracking = liveTracking;
        this.sportTypeId = sportTypeId;
        this.indoorSession = externalDevice;
        this.indoorSessionProvider = externalDeviceName;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public int getSportTypeId() {
        return sportTypeId;
    }

    public boolean isIndoorSession() {
        return indoorSession;
    }

    public String getIndoorSessionProvider() {
        return indoorSessionProvider;
    }

    public boolean isRecovery() {
        return recovery;
    }

    public boolean isSilentRecovery() {
        return silentRecovery;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
