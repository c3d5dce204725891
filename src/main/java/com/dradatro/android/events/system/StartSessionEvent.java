package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session service to start a session. A recovered session carries the id it is restored
 * from; an indoor session names the provider that feeds it (such as "lifeFitness").
 */
public class StartSessionEvent extends Event {

    private boolean liveTracking;

    private int sportTypeId;

    private boolean restart;

    private boolean recovery;

    private boolean silentRecovery;

    private int recoverySessionId;

    private boolean useTimeAsRunTime;

    private boolean indoorSession;

    private String indoorSessionProvider;

    public StartSessionEvent(boolean liveTracking, int sportTypeId) {
        super(1);
        this.liveTracking = liveTracking;
        this.sportTypeId = sportTypeId;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public int getSportTypeId() {
        return sportTypeId;
    }

    public int getWorkout() {
        return sportTypeId;
    }

    public boolean isRestart() {
        return restart;
    }

    public boolean isRecovery() {
        return recovery;
    }

    public boolean isSilentRecovery() {
        return silentRecovery;
    }

    public int getRecoverySessionId() {
        return recoverySessionId;
    }

    public boolean useTimeAsRunTime() {
        return useTimeAsRunTime;
    }

    public boolean isIndoorSession() {
        return indoorSession;
    }

    public String getIndoorSessionProvider() {
        return indoorSessionProvider;
    }

    public void setUseTimeAsRunTime(boolean useTimeAsRunTime) {
        this.useTimeAsRunTime = useTimeAsRunTime;
    }

    /**
     * Marks the start as the recovery of a stored session; a silent recovery is not announced.
     */
    public void setRecovery(int recoverySessionId, boolean silentRecovery) {
        this.recovery = true;
        this.restart = true;
        this.recoverySessionId = recoverySessionId;
        this.silentRecovery = silentRecovery;
    }

    public void setIndoorSession(boolean indoorSession, String indoorSessionProvider) {
        this.indoorSession = indoorSession;
        this.indoorSessionProvider = indoorSessionProvider;
    }

    /**
     * An external device feeds the session when it is an indoor session with a provider.
     */
    public boolean hasExternalDevice() {
        return indoorSession && indoorSessionProvider != null;
    }

    public String getExternalDevice() {
        return indoorSessionProvider;
    }
}
