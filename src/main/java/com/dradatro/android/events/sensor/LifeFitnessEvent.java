/*
 * Sensor event for LifeFitness data under the LIFE_FITNESS category, created with priority 2
 * instead of the 3 most sibling sensor events use.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.LifeFitnessData;
import com.dradatro.android.sensor.Sensor;

public class LifeFitnessEvent extends SensorEvent<LifeFitnessData> {

    private LifeFitnessEvent(final Sensor.SourceType sourceType, final LifeFitnessData data, final byte ignored) {
        super(sourceType, Sensor.SourceCategory.LIFE_FITNESS, data, Integer.valueOf(2), false);
    }

    public LifeFitnessEvent(final Sensor.SourceType sourceType, final LifeFitnessData data) {
        // The byte value is ignored and only routes to the private constructor.
        this(sourceType, data, (byte) 0);
    }

    @Override
    public String toString() {
        // Delegates to the data's own toString, so null data throws.
        return data.toString();
    }
}
