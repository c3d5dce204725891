/*
 * Keeps four float zone thresholds as preferences under the keys "iv_zone0" to "iv_zone3", with
 * one of two default sets picked by the constructor flag. getZoneValues copies the current values
 * into a new array, and getZoneRange and getSpeedsByZone compute their results from that copy.
 * resetZones puts every threshold back to its default.
 */
package com.dradatro.android.settings;

import android.util.SparseArray;

import com.dradatro.android.common.util.binding.PreferenceObservable;

public class HeartRateZoneSettings2 {
    private static final float[] primaryZoneDefaults = new float[]{4.86E5f, 3.6E5f, 2.75E5f, 2.16E5f};
    private static final float[] secondaryZoneDefaults = new float[]{4.79E5f, 3.61E5f, 2.74E5f, 2.145E5f};
    public final PreferenceObservable<Float>[] zoneThresholds = new PreferenceObservable[4];

    public HeartRateZoneSettings2(boolean primary) {
        int i;
        for (i = 0; i < this.zoneThresholds.length; i++) {
            // The keys do not depend on primary, so both variants read and write the same stored
            // values and differ only in the defaults used when nothing is stored.
            this.zoneThresholds[i] = new PreferenceObservable(Float.class, "iv_zone" + i, Float.valueOf(primary ? primaryZoneDefaults[i] : secondaryZoneDefaults[i]));
        }
    }

    public final float[] getZoneValues() {
        float[] zoneValues = new float[this.zoneThresholds.length];
        for (int i = 0; i < zoneValues.length; i++) {
            zoneValues[i] = this.zoneThresholds[i].get().floatValue();
        }
        return zoneValues;
    }

    public float[] getZoneRange(int zone) {
        float[] zoneThresholds = getZoneValues();
        // Zones 0 to 2 return the pair of adjacent thresholds, e.g. zone 0 gives {zone0, zone1}.
        // Zone 3 or above returns {0, 0}, and a negative zone throws
        // ArrayIndexOutOfBoundsException.
        if (zone + 1 < zoneThresholds.length) {
            return new float[]{zoneThresholds[zone], zoneThresholds[zone + 1]};
        }
        return new float[]{0.0f, 0.0f};
    }

    public SparseArray<Float> getSpeedsByZone(int[] zones) {
        float[] zoneThresholds = getZoneValues();
        // An empty zones array returns an empty map, and a repeated zone id keeps only the last
        // speed written for it.
        SparseArray<Float> zoneValues = new SparseArray(3);
        int zoneCount = zones.length;
        int i = 0;
        int j = 0;
        while (i < zoneCount) {
            // Indexes thresholds by position j, not by the zone id, and reads j+1, so more than
            // three entries in zones throws. The speed is taken at the midpoint of the two
            // thresholds: with thresholds 4.86E5 and 3.6E5 this gives 3600000 / 423000,
            // about 8.51.
            zoneValues.put(zones[j], Float.valueOf(3600000.0f / ((zoneThresholds[j] + zoneThresholds[j + 1]) / 2.0f)));
            i++;
            j++;
        }
        return zoneValues;
    }

    public void resetZones() {
        for (int i = 0; i < this.zoneThresholds.length; i++) {
            this.zoneThresholds[i].resetToDefault();
        }
    }
}
