/*
 * Mutable holder of session figures (start and end time, elapsed time and run time, calories,
 * distance, steps, cheers, session count and id) plus a page index, a sport type and a last sync
 * time. Every field starts at zero. Each value is written and read only through its own setter and
 * getter, with no checks or derived values, so callers may fill fields in any order.
 */
package com.dradatro.android.appWidget;

public class WidgetState {
    private long startTime = 0;
    private long endTime = 0;
    private int pageIndex = 0;
    private int sportType = 0;
    private int calories = 0;
    /**
     * Distance and the time fields are long, while calories, steps, cheers and counts are int, so
     * larger values fit only in the long fields.
     */
    private long distance = 0;
    private int stepCount = 0;
    private long elapsedTime = 0;
    /**
     * Stored under the name runtime but read back through getDuration, so its setter and getter
     * are named differently.
     */
    private long runtime = 0;
    /**
     * Written through setCheerings and read through getCheers.
     */
    private int cheerings = 0;
    private int sessionCount = 0;
    private long sessionId = 0;

    private long lastSyncTime = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public long getElapsedTime(){
        return elapsedTime;
    }
    public void setElapsedTime(long elapsedTime){
        this.elapsedTime = elapsedTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Run time in milliseconds, read back as the widget's duration.
     */
    public long getDuration() {
        return runtime;
    }

    /**
     * The only writer of the value that getDuration returns.
     */
    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public int getCheers() {
        return cheerings;
    }

    public void setCheerings(int cheerings) {
        this.cheerings = cheerings;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
