/*
 * Process-wide holder of the EventSink that EventDispatcher sends to; getInstance creates it
 * lazily.
 */
package com.dradatro.android.events;

public class SinkRegistry {
    public static SinkRegistry instance;

    /**
     * Starts as a NoOpEventSink, so anything sent before setSink is dropped.
     */
    private EventSink sink = new NoOpEventSink();

    private SinkRegistry() {
    }

    public static SinkRegistry getInstance() {
        if (instance == null) {
            instance = new SinkRegistry();
        }
        return instance;
    }

    public void setSink(EventSink sink) {
        this.sink = sink;
    }

    public EventSink getSink() {
        return sink;
    }
}
