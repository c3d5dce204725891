/*
 * Wraps a CombinedBikeData sample as a sensor event whose category is CADENCE for every source
 * type. toString shows only the source and the rpm reading.
 */
package com.dradatro.android.events.cadence;

import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;

public class SpeedAndCadenceSampleEvent extends SensorEvent<CombinedBikeData> {

    private SpeedAndCadenceSampleEvent(final Sensor.SourceType sourceType, final CombinedBikeData combinedBikeData,
                                       final Integer priority, final boolean repeatedly) {
        super(sourceType, Sensor.SourceCategory.CADENCE, combinedBikeData, priority, false);
    }

    public SpeedAndCadenceSampleEvent(final Sensor.SourceType sourceType, final CombinedBikeData combinedBikeData) {
        // The public constructor always supplies 3 and false, so callers cannot pick those values.
        this(sourceType, combinedBikeData, 3, false);
    }

    @Override
    public String toString() {
        // Calls getRpm on the sensor data, so this expects that data to be non-null.
        return "sourceType: " + getSourceType() + ", " + "cadence: " + getSensorData().getRpm();
    }
}
