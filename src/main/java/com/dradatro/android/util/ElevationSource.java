package com.dradatro.android.util;

import com.dradatro.android.data.AltitudeData;

/**
 * Keeps the session's elevation gain and loss from the altitude values that come in.
 */
public interface ElevationSource {

    void addElevation(AltitudeData altitudeData);

    /**
     * Elevation gain so far, in metres.
     */
    float getElevation();

    /**
     * Elevation loss so far, in metres.
     */
    float getAccuracy();

    /**
     * Continues from a recovered session's gain and loss.
     */
    void setElevationRange(float gain, float loss);

    void reset();
}
