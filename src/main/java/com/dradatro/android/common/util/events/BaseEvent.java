package com.dradatro.android.common.util.events;

/**
 * Base of events that pass their type straight to Event.
 */
public abstract class BaseEvent extends Event {

    protected BaseEvent(Integer type) {
        super(type);
    }
}
