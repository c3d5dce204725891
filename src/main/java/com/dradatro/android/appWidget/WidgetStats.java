package com.dradatro.android.appWidget;

/**
 * Sums over the sessions of a period, as the statistics widget shows them: distance in meters,
 * duration in milliseconds.
 */
public class WidgetStats {
    private final long distance;
    private final long duration;
    private final int calories;
    private final int cheers;
    private final int sessions;

    public WidgetStats(long distance, long duration, int calories, int cheers, int sessions) {
        this.distance = distance;
        this.duration = duration;
        this.calories = calories;
        this.cheers = cheers;
        this.sessions = sessions;
    }

    public long getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public int getCalories() {
        return calories;
    }

    public int getCheers() {
        return cheers;
    }

    public int getSessions() {
        return sessions;
    }
}
