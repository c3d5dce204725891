package com.dradatro.android.data;

import java.io.Serializable;

/**
 * Distance, duration and slope statistics (in degrees, as magnitudes) of one gradient zone of a
 * session: downhill, flat or uphill. Bottom and top level are the zone's borders.
 */
public class GradientZoneData implements Serializable {

    public enum GradientZone {
        TYPE_NA("na"), TYPE_DOWN("down"), TYPE_FLAT("flat"), TYPE_UP("up");

        private final String name;

        GradientZone(String name) {
            this.name = name;
        }

        /**
         * The name the zone is stored under.
         */
        public String getName() {
            return name;
        }

        /**
         * The zone stored under the given name; unknown names give TYPE_NA.
         */
        public static GradientZone getZone(String name) {
            for (GradientZone zone : values()) {
                if (zone.name.equalsIgnoreCase(name)) {
                    return zone;
                }
            }
            return TYPE_NA;
        }
    }

    private GradientZone zoneType = GradientZone.TYPE_NA;
    private float bottomLevel;
    private float topLevel;
    private float distance;
    private int duration;
    private float min = Float.MAX_VALUE;
    private float max;
    private float average;
    private int gradeSplitCount;
    private float gradeSplitSum;

    public GradientZoneData() {
    }

    public GradientZoneData(GradientZone zoneType, float bottomLevel, float topLevel) {
        this.zoneType = zoneType;
        this.bottomLevel = bottomLevel;
        this.topLevel = topLevel;
    }

    /**
     * A zone is valid once time was spent in it; with checkDistance also distance must be covered.
     */
    public boolean isValid(boolean checkDistance) {
        return duration > 0 && (!checkDistance || distance > 0f);
    }

    public boolean isValid() {
        return isValid(false);
    }

    /**
     * The average slope as a gradient in percent.
     */
    public float getAveragePercent() {
        return toPercent(getAverage());
    }

    /**
     * The steepest slope as a gradient in percent.
     */
    public float getMaxPercent() {
        return toPercent(max);
    }

    private static float toPercent(float degrees) {
        return (float) (100 * Math.tan(Math.toRadians(degrees)));
    }

    public GradientZone getZoneType() {
        return zoneType;
    }

    public void setZoneType(GradientZone zoneType) {
        this.zoneType = zoneType;
    }

    public float getBottomLevel() {
        return bottomLevel;
    }

    public void setBottomLevel(float bottomLevel) {
        this.bottomLevel = bottomLevel;
    }

    public float getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(float topLevel) {
        this.topLevel = topLevel;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The smallest slope seen, or 0 while nothing was added.
     */
    public float getMin() {
        return min == Float.MAX_VALUE && distance <= 0f && duration <= 0 ? 0f : min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /**
     * The mean slope of the splits added, or the stored average when none were added.
     */
    public float getAverage() {
        return gradeSplitCount > 0 ? gradeSplitSum / gradeSplitCount : average;
    }

    public void setAverage(float average) {
        this.average = average;
        this.gradeSplitCount = 0;
        this.gradeSplitSum = 0f;
    }

    public int getGradeSplitCount() {
        return gradeSplitCount;
    }

    public void setGradeSplitCount(int gradeSplitCount) {
        this.gradeSplitCount = gradeSplitCount;
    }

    public float getGradeSplitSum() {
        return gradeSplitSum;
    }

    public void setGradeSplitSum(float gradeSplitSum) {
        this.gradeSplitSum = gradeSplitSum;
    }
}
