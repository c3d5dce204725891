package com.dradatro.android.events.ui;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session to complete the current lap (the lap button).
 */
public class LapCompletedEvent extends Event {

    public LapCompletedEvent() {
        super(1);
    }
}
