package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session service to stop the running session; a discarded session is not saved.
 */
public class StopSessionEvent extends Event {

    private boolean discard;

    public StopSessionEvent() {
        super(1);
    }

    public StopSessionEvent(boolean discard) {
        super(1);
        this.discard = discard;
    }

    public boolean isDiscard() {
        return discard;
    }

    public boolean discardSession() {
        return discard;
    }
}
