/*
 * Event type with no payload; its constructor passes null to BaseEvent.
 */
package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.BaseEvent;

public class SaveSessionEvent extends BaseEvent {
    protected SaveSessionEvent() {
        super(null);
    }
}
