package com.dradatro.android.tracking.events;

import java.util.Map;

/**
 * A device connection to report: as a named event with its attributes, or (when it is no event)
 * as attributes of the user alone.
 */
public class DeviceConnectEvent {

    private final String eventName;
    private final Map<String, Object> attributes;
    private final boolean event;

    public DeviceConnectEvent(String eventName, Map<String, Object> attributes, boolean event) {
        this.eventName = eventName;
        this.attributes = attributes;
        this.event = event;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public boolean isEvent() {
        return event;
    }
}
