/*
 * Works out how a session's distance and time split into downhill, flat and uphill, plus the
 * average and steepest gradient of the climbs and descents. calculate copies each zone's raw
 * figures into fields, and the getters read those fields afterwards. The percent getters work out
 * each share again at every call from the stored values, so they always match the last calculate.
 * Until calculate runs, every field and so every getter returns 0.
 */
package com.dradatro.android.heartratezones;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;

/**
 * Splits a session's distance and time into downhill, flat and uphill, each also as a share of
 * the whole in percent, and gives the average and steepest gradient of the climbs and descents.
 */
public class GradientDataCalculator {

    /**
     * Each of these is overwritten on every calculate call, including with 0 for a missing zone,
     * so no value carries over from an earlier session.
     */
    private float downhillDistance;
    private float flatDistance;
    private float uphillDistance;
    private float downhillTime;
    private float flatTime;
    private float uphillTime;
    private float uphillAvg;
    private float uphillMax;
    private float downhillAvg;
    private float downhillMax;

    /**
     * Takes the zones of the given data; false (and all values 0) when there is no data or no time
     * was spent in any zone.
     */
    public boolean calculate(GradientData gradientData) {
        // A null GradientData makes all three zones null, and distanceOf and timeOf then turn each
        // of them into 0.
        GradientZoneData down = gradientData == null ? null : gradientData.getDownwardZone();
        GradientZoneData flat = gradientData == null ? null : gradientData.getFlatZone();
        GradientZoneData up = gradientData == null ? null : gradientData.getUpwardZone();
        downhillDistance = distanceOf(down);
        flatDistance = distanceOf(flat);
        uphillDistance = distanceOf(up);
        downhillTime = timeOf(down);
        flatTime = timeOf(flat);
        uphillTime = timeOf(up);
        // Average and maximum gradient come only from zones whose isValid holds. Distance and time
        // are taken from any zone that is not null, even an invalid one.
        boolean upValid = up != null && up.isValid();
        boolean downValid = down != null && down.isValid();
        uphillAvg = upValid ? up.getAveragePercent() : 0f;
        uphillMax = upValid ? up.getMaxPercent() : 0f;
        downhillAvg = downValid ? down.getAveragePercent() : 0f;
        downhillMax = downValid ? down.getMaxPercent() : 0f;
        // Only time decides the result. Zones with distance but zero durations still store their
        // distances and return false.
        return downhillTime + flatTime + uphillTime > 0;
    }

    private static float distanceOf(GradientZoneData zone) {
        return zone == null ? 0f : zone.getDistance();
    }

    private static float timeOf(GradientZoneData zone) {
        return zone == null ? 0f : zone.getDuration();
    }

    /**
     * Share of part in a + b + c, in percent. For example, part 2 with 2, 5 and 3 gives 2 * 100 /
     * 10 = 20. A zero sum returns 0 instead of dividing by zero. When the sum is positive, the
     * three shares of one set add to 100.
     */
    private static float percent(float part, float a, float b, float c) {
        float sum = a + b + c;
        return sum > 0 ? part * 100f / sum : 0f;
    }

    public float getDownhillDistance() {
        return downhillDistance;
    }

    public float getFlatDistance() {
        return flatDistance;
    }

    public float getUphillDistance() {
        return uphillDistance;
    }

    /**
     * All three distance-percent getters pass the same three fields in the same order, so only the
     * first argument differs between them.
     */
    public float getDownhillDistancePercent() {
        return percent(downhillDistance, downhillDistance, flatDistance, uphillDistance);
    }

    public float getFlatDistancePercent() {
        return percent(flatDistance, downhillDistance, flatDistance, uphillDistance);
    }

    public float getUphillDistancePercent() {
        return percent(uphillDistance, downhillDistance, flatDistance, uphillDistance);
    }

    /** Milliseconds. */
    public float getDownhillTime() {
        return downhillTime;
    }

    public float getFlatTime() {
        return flatTime;
    }

    public float getUphillTime() {
        return uphillTime;
    }

    /**
     * Same guard as the distance shares: when calculate found no time at all, every time share is
     * 0.
     */
    public float getDownhillTimePercent() {
        return percent(downhillTime, downhillTime, flatTime, uphillTime);
    }

    public float getFlatTimePercent() {
        return percent(flatTime, downhillTime, flatTime, uphillTime);
    }

    public float getUphillTimePercent() {
        return percent(uphillTime, downhillTime, flatTime, uphillTime);
    }

    public float getUphillAvg() {
        return uphillAvg;
    }

    public float getUphillMax() {
        return uphillMax;
    }

    public float getDownhillAvg() {
        return downhillAvg;
    }

    public float getDownhillMax() {
        return downhillMax;
    }
}
