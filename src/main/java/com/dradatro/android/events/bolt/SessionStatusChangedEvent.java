package com.dradatro.android.events.bolt;

import org.greenrobot.eventbus.EventBus;

/**
 * The new status of the session. A change to Running straight after Paused is a resume.
 */
public class SessionStatusChangedEvent {

    private SessionStatus status;

    private boolean resumed;

    public SessionStatus getStatus() {
        return status;
    }

    public boolean wasResumed() {
        return resumed;
    }

    public enum SessionStatus {
        Running, Paused, Stopped
    }

    /**
     * Reads the previous status from the sticky event that the last change left on the default bus.
     */
    public SessionStatusChangedEvent(SessionStatus status) {
        this.status = status;
        SessionStatusChangedEvent previous = EventBus.getDefault().getStickyEvent(SessionStatusChangedEvent.class);
        this.resumed = status == SessionStatus.Running && previous != null && previous.status == SessionStatus.Paused;
    }
}
