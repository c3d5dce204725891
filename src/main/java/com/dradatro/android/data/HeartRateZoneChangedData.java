package com.dradatro.android.data;

/**
 * A change of the heart rate zone during a session: the new and the previous zone, when it
 * happened, and the session's distance and duration then.
 */
public class HeartRateZoneChangedData {

    private final HeartRateZoneStatistics.HrZone currentZone;
    private final HeartRateZoneStatistics.HrZone previousZone;
    private final long timestamp;
    private final int distance;
    private final int duration;

    public HeartRateZoneChangedData(HeartRateZoneStatistics.HrZone currentZone, HeartRateZoneStatistics.HrZone previousZone,
            long timestamp, int distance, int duration) {
        this.currentZone = currentZone;
        this.previousZone = previousZone;
        this.timestamp = timestamp;
        this.distance = distance;
        this.duration = duration;
    }

    public HeartRateZoneStatistics.HrZone getCurrentZone() {
        return currentZone;
    }

    public HeartRateZoneStatistics.HrZone getPreviousZone() {
        return previousZone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
