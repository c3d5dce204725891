package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells the detail screens that the GPS trace of the shown session is loaded.
 */
public class DetailTraceLoadedEvent extends Event {

    public DetailTraceLoadedEvent() {
        super(3);
    }
}
