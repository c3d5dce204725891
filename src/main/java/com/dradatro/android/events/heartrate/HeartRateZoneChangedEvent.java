/*
 * Event with priority 3 that hands on a heart rate zone change; the zone data is set once in the
 * constructor and read through a final getter.
 */
package com.dradatro.android.events.heartrate;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.HeartRateZoneChangedData;

public class HeartRateZoneChangedEvent extends Event {

    private final HeartRateZoneChangedData zoneData;

    public HeartRateZoneChangedEvent(final HeartRateZoneChangedData zoneData) {
        super(3);
        this.zoneData = zoneData;
    }

    public final HeartRateZoneChangedData getZoneData() {
        return zoneData;
    }

    public final HeartRateZoneChangedData getZoneChange() {
        return zoneData;
    }

    public final HeartRateZoneChangedData getData() {
        return zoneData;
    }
}
