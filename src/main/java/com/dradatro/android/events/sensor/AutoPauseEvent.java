/*
 * Sensor event that is always tagged with the AUTOPAUSE source type, the SPECIAL category and
 * priority 3, and passes true as SensorEvent's last flag.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.sensor.Sensor;

/**
 * SensorEvent for autopause notification.
 */
public class AutoPauseEvent extends SensorEvent<AutoPauseData> {

	/**
	 * Create an AutoPause event.
	 *
	 * @param autoPauseData autopause data
	 */
    public AutoPauseEvent(final AutoPauseData autoPauseData) {
		super(Sensor.SourceType.AUTOPAUSE, Sensor.SourceCategory.SPECIAL, autoPauseData, Integer.valueOf(3), true);
	}

}
