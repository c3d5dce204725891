/*
 * An event with no payload that only passes the fixed value 3 to the Event base constructor.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;

public class ScheduleSensorObservationEvent extends Event {
    public ScheduleSensorObservationEvent() {
        super(3);
    }
}
