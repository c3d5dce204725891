/*
 * Carries one set of session figures from the database queries to the widgets through plain
 * getters and setters that do no checks. It also lets a caller ask the widgets to redraw through a
 * broadcast. Times are longs, average speed a float and counts ints. Each field holds whatever the
 * reader set, and 0 when nothing was set.
 */
package com.dradatro.android.appWidget;

import android.content.Context;
import android.content.Intent;

/**
 * Session values the home screen widgets show, read by ContentProviderManager (a single session or
 * sums over sessions; the queries say which value goes into which field).
 */
public class WidgetSessionSummary {
    /**
     * A receiver must filter on exactly this action string to hear updateWidget; the constant is
     * package-private, so only classes in this package use it directly.
     */
    static final String ACTION_DATABASE_CHANGED = "com.dradatro.android.DATABASE_CHANGED";

    private int lapCount;
    private long pausedTime;
    private int stepCount;
    private int calories;
    private long elapsedTime;
    private float averageSpeed;
    private long startTime;
    private long endTime;
    private long lastUpdateTime;

    public int getLapCount() { return lapCount; }
    public void setLapCount(int lapCount) { this.lapCount = lapCount; }
    public long getPausedTime() { return pausedTime; }
    public void setPausedTime(long pausedTime) { this.pausedTime = pausedTime; }
    public int getStepCount() { return stepCount; }
    public void setStepCount(int stepCount) { this.stepCount = stepCount; }
    public int getCalories() { return calories; }
    public void setCalories(int calories) { this.calories = calories; }
    public long getElapsedTime() { return elapsedTime; }
    public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }
    public float getAverageSpeed() { return averageSpeed; }
    public void setAverageSpeed(float averageSpeed) { this.averageSpeed = averageSpeed; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }

    /**
     * Tells the home screen widgets to show the stored sessions again.
     */
    public void updateWidget(Context context) {
        Intent intent = new Intent(ACTION_DATABASE_CHANGED);
        // setPackage limits the broadcast to receivers in this app's own package, so other apps do
        // not get it.
        intent.setPackage(context.getPackageName());
        // sendBroadcast returns before any receiver runs, so the widgets redraw after this method
        // has returned.
        context.sendBroadcast(intent);
    }
}
