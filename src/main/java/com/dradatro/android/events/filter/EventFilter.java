package com.dradatro.android.events.filter;

import com.dradatro.android.common.util.events.Event;

/**
 * A filter that is switched on or off once and lets every event through.
 */
public class EventFilter implements com.dradatro.android.common.util.events.filter.EventFilter<Event> {

    private final boolean active;

    public EventFilter(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean accepts(Event event) {
        return true;
    }
}
