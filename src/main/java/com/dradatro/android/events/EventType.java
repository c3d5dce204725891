package com.dradatro.android.events;

/**
 * The sensor and session events the services subscribe to by key; the key (or name) of each is the
 * name of the handler method that its EventMethod routes the event to.
 */
public enum EventType {
    START_SESSION(EventMethod.START_SESSION),
    STOP_SESSION(EventMethod.STOP_SESSION),
    SENSOR_AVAILABLE(EventMethod.SENSOR_AVAILABLE),
    SENSOR_CONFIGURATION_CHANGED(EventMethod.SENSOR_CONFIGURATION_CHANGED),
    SENSOR_VALUE_RECEIVED(EventMethod.SENSOR_VALUE_RECEIVED),
    SENSOR_STATUS_CHANGED(EventMethod.SENSOR_STATUS_CHANGED),
    RECEIVE_REMAINING_SENSOR_VALUES(EventMethod.RECEIVE_REMAINING_SENSOR_VALUES);

    private final EventMethod method;

    EventType(EventMethod method) {
        this.method = method;
    }

    public String getKey() {
        return method.getMethodName();
    }

    public String getName() {
        return method.getMethodName();
    }
}
