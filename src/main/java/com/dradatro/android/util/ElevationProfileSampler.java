/*
 * Reduces a route's altitude samples, read in ascending distance order, to a fixed number of
 * evenly spaced profile values. sampleAltitudesByDistance splits the total distance into
 * sampleCount equal steps and averages the altitudes inside each step. It converts each altitude
 * through UnitConverter when the user setting is not metric.
 */
package com.dradatro.android.util;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.user.UserSettings2;

import java.util.List;

public class ElevationProfileSampler {

    private int sampleCount = 100;
    private final int fixedWindow = 3;

    public ElevationProfileSampler() {
    }

    public ElevationProfileSampler(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public float[] sampleAltitudesByDistance(List<RouteGpsData> altitudes, int totalDistance) {
        float[] profileElevation = new float[sampleCount];
        // With null input every sample stays 0.
        if (altitudes == null)
            return profileElevation;

        // This is integer division: 1050 m over 100 samples gives a 10 m step, so samples beyond
        // 1000 m all go to the final bucket, which takes whatever remains.
        long sampleStep = totalDistance / sampleCount;
        long nextRefDistance = sampleStep;

        int sampleIndex = 0;
        for (int currentDataIndex = 0; sampleIndex < profileElevation.length;) {
            int lastIndex = 0;
            float lastMaxHeight = 0f;
            // Averages every sample up to the next reference distance; the last bucket also takes
            // any remaining samples, and buckets after the data ends repeat the previous value.
            while (currentDataIndex < altitudes.size() && (!(altitudes.get(currentDataIndex).getDistance() > nextRefDistance) || sampleIndex == profileElevation.length - 1)) {
                double altitude = altitudes.get(currentDataIndex).getAltitude();
                // An altitude of -32768 counts as 0 but still takes part in the average.
                if (altitude == -32768.0) {
                    altitude = 0;
                }
                if (!UserSettings2.getInstance().isMetricUnitSystem()) {
                    lastMaxHeight += UnitConverter.convert(altitude, 4, 10);
                } else {
                    lastMaxHeight += altitude;
                }
                currentDataIndex++;
                lastIndex++;
            }
            // An empty bucket, even one in the middle of the data, copies the previous value, or 0
            // for the first bucket.
            if (lastIndex == 0) {
                profileElevation[sampleIndex] = sampleIndex > 0 ? profileElevation[sampleIndex - 1] : 0;
            } else {
                profileElevation[sampleIndex] = lastMaxHeight / lastIndex;
            }
            sampleIndex++;
            nextRefDistance += sampleStep;
        }

        return profileElevation;
    }
}
