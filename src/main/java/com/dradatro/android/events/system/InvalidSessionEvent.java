package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the running session became invalid; reason 1 is an implausible speed.
 */
public class InvalidSessionEvent extends Event {

    private int reason;

    public InvalidSessionEvent(int reason) {
        super(3);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
