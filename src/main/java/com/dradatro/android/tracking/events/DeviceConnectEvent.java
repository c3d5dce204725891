package com.dradatro.android.tracking.events;

import com.dradatro.android.common.util.events.Event;

public class DeviceConnectEvent extends Event {

    public DeviceConnectEvent() {
        super(3);
    }
}
