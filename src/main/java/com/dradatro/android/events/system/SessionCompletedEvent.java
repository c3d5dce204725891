package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the session with this id is finished.
 */
public class SessionCompletedEvent extends Event {

    private int sessionId;

    public SessionCompletedEvent() {
        super(1);
    }

    public SessionCompletedEvent(int sessionId) {
        super(1);
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }
}
