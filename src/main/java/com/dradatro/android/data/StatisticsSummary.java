package com.dradatro.android.data;

import android.database.Cursor;

/**
 * Totals over the sessions of a period: how many, distance (m), duration (ms), calories, cheers
 * received, and elevation gain and loss (m).
 */
public class StatisticsSummary {

    public int activities;
    public long distance;
    public long duration;
    public int calories;
    public int cheers;
    public int elevationGain;
    public int elevationLoss;

    /**
     * Reads the first row of a sessions summary query; null without a cursor or row. Columns the
     * query does not have stay 0.
     */
    public static StatisticsSummary fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        StatisticsSummary summary = new StatisticsSummary();
        summary.activities = getInt(cursor, "sessionCount");
        summary.distance = getLong(cursor, "sumDistance");
        summary.duration = getLong(cursor, "sumRuntime");
        summary.calories = getInt(cursor, "sumCalories");
        summary.cheers = getInt(cursor, "sumCheerings");
        summary.elevationGain = getInt(cursor, "sumElevationGain");
        summary.elevationLoss = getInt(cursor, "sumElevationLoss");
        return summary;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }
}
