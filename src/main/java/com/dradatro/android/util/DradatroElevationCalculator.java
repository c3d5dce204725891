/*
 * Contract for accumulating elevation gain and loss from a stream of altitude readings.
 */
package com.dradatro.android.util;

import com.dradatro.android.data.AltitudeData;

public interface DradatroElevationCalculator
{

	void addElevation(AltitudeData altitudeData);

	float getGain();

	float getLoss();

	void reset();

	void setGainLoss(float gain, float loss);
}
