package com.apptimize;

/**
 * Enqueues events on the event bus.
 */
class EventPoster {

    final EventBus2 bus;

    EventPoster(EventBus2 bus_, EventBusAccess access) {
        this(bus_);
    }

    private EventPoster(EventBus2 bus_) {
        this.bus = bus_;
    }

    /** track an event with a given name */
    public void postEvent(String eventName, String eventParamsJSONString){
        if(eventName == null){
            return;
        }
        // empty params are posted as they are, all others are encoded first
        if(!"".equals(eventParamsJSONString)){
            eventParamsJSONString = StringUtils2.encode(eventParamsJSONString);
        }
        bus.enqueue(EventType.POST_EVENT,
            new PostEventTask(this, eventName, eventParamsJSONString));
    }
}
