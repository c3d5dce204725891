/*
 * Accumulates elevation gain and loss from altitude readings with a three-state machine (start,
 * gaining, losing) and a hysteresis threshold. A new trend is counted only when it moves at least
 * the threshold from the last stored altitude, while continued movement in the current direction
 * adds every step. A change of sensor source, or a jump of more than 40 m after at least a minute,
 * rebases the stored altitude without counting it. reset must run before use; the constructor
 * calls it.
 */
package com.dradatro.android.util;

import android.util.Log;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.sensor.Sensor;

public class DradatroStatefulElevationCalculator implements DradatroElevationCalculator
{
	private enum ERTStatefulElevationCalculatorStates
	{
		RTStatefulElevationCalculatorStateStart, RTStatefulElevationCalculatorStateGain, RTStatefulElevationCalculatorStateLoss
	}

	private ERTStatefulElevationCalculatorStates state;
	private float lastAltitude;
	private Sensor.SourceType lastSourceType;
	private long lastTimestamp;
	private float gain;
	private float loss;
	private final float threshold;

	public DradatroStatefulElevationCalculator(final float notificationThreshold)
	{
		this.threshold = notificationThreshold;
		this.reset();
	}

	@Override
	public final float getGain()
	{
		return this.gain;
	}

	@Override
	public final float getLoss()
	{
		return this.loss;
	}

	/**
	 * -32768 marks an altitude that is not known.
	 */
	private static boolean isValidAltitude(final float altitude)
	{
		return (altitude != -32768.0f);
	}

	@Override
	public void addElevation(final AltitudeData altitudeData)
	{
		Log.d("elevationTest", "elevationCalculator: " + altitudeData.getAltitude());
		final float altitude = altitudeData.getAltitude();

		if (!DradatroStatefulElevationCalculator.isValidAltitude(altitude))
		{
			return;
		}

		// After reset the stored altitude is invalid, so the first valid reading only seeds the
		// state.
		if (!DradatroStatefulElevationCalculator.isValidAltitude(this.lastAltitude))
		{
			this.lastAltitude = altitude;
			this.lastSourceType = altitudeData.getSourceType();
			this.lastTimestamp = altitudeData.getSensorTimestamp();
			return;
		}

		// Readings from different sources are not compared: the new source starts from scratch
		// without adding gain or loss.
		if (!this.lastSourceType.equals(altitudeData.getSourceType()))
		{
			this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateStart;
			this.lastAltitude = altitude;
			this.lastSourceType = altitudeData.getSourceType();
			this.lastTimestamp = altitudeData.getSensorTimestamp();
			return;
		}

		final float altitudeDistance = Math.abs(altitude - this.lastAltitude);

		// Example: last 100 m at t=0 and then 150 m at t=61000 rebases to 150 with no gain; the
		// same jump at t=30000 falls through and, from the start state, adds 50 to gain.
		if ((altitudeDistance > 40.0f) && (this.lastTimestamp + (1000 * 60) <= altitudeData.getSensorTimestamp()))
		{
			this.lastAltitude = altitude;
			this.lastTimestamp = altitudeData.getSensorTimestamp();
			this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateStart;
			return;
		}

		// Updated for every reading that gets here, even ones ignored below the threshold, so the
		// one-minute gap is measured from the latest such reading.
		this.lastTimestamp = altitudeData.getSensorTimestamp();

		switch (this.state)
		{
			// Example with threshold 5: seeded at 100, 103 is ignored, 106 adds 6 to gain and
			// enters the gain state, 104 is ignored, and 98 adds 8 to loss and enters the loss
			// state.
			case RTStatefulElevationCalculatorStateStart:
				if (altitudeDistance < this.threshold)
				{
					return;
				}

				if (altitude > this.lastAltitude)
				{
					this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateGain;
					this.gain += altitudeDistance;
					this.lastAltitude = altitude;
				}
				else if (altitude < this.lastAltitude)
				{
					this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateLoss;
					this.loss += altitudeDistance;
					this.lastAltitude = altitude;
				}
				else
				{
					// Reachable only when the threshold is 0 or less and the altitude is
					// unchanged.
					Log.d("dradatro", "(StatefulElevationCalculatorStateStart) should not come here!!!");
				}
				break;

			// Rises add their full step with no threshold; a fall must reach the threshold to flip
			// to losing.
			case RTStatefulElevationCalculatorStateGain:
				if (altitude < this.lastAltitude)
				{
					if (altitudeDistance >= this.threshold)
					{
						this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateLoss;
						this.loss += altitudeDistance;
						this.lastAltitude = altitude;
					}
				}
				else
				{
					this.gain += altitudeDistance;
					this.lastAltitude = altitude;
				}
				break;

			case RTStatefulElevationCalculatorStateLoss:
				if (altitude > this.lastAltitude)
				{
					if (altitudeDistance >= this.threshold)
					{
						this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateGain;
						this.gain += altitudeDistance;
						this.lastAltitude = altitude;
					}
				}
				else
				{
					this.loss += altitudeDistance;
					this.lastAltitude = altitude;
				}
				break;
		}

	}

	@Override
	public final void reset()
	{
		this.state = ERTStatefulElevationCalculatorStates.RTStatefulElevationCalculatorStateStart;
		// Stores the invalid marker so the next valid reading seeds instead of counting.
		this.lastAltitude = -32768.0f;
		this.lastSourceType = Sensor.SourceType.NOT_SET;
		this.lastTimestamp = -1;
		this.gain = 0;
		this.loss = 0;

	}

	/**
	 * Leaves state and stored altitude untouched, so later readings keep adding to the given
	 * totals.
	 */
	@Override
	public final void setGainLoss(final float gain, final float loss)
	{
		this.gain = gain;
		this.loss = loss;
	}
}
