package com.dradatro.android.data;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A day of a started training plan: when it is scheduled, whether and when it was done, and the
 * workout to do on it.
 */
public class TrainingDay implements Serializable {

    public enum Status {
        COMPLETE, MISSED, REMAINING, UNKNOWN
    }

    private int id;
    private int referenceId;
    private int trainingplanId;
    private int dayNumber;
    private int trainingDayNumber;
    private int weekNumber;
    private Date scheduledAt;
    private long accomplishedAt;
    private List<Workout> activities;
    public Workout workout;

    /**
     * Done when accomplished; missed when its day is over; otherwise still to do. A day not done
     * and without a scheduled date is unknown.
     */
    public Status getStatus() {
        if (accomplishedAt > 0) {
            return Status.COMPLETE;
        }
        if (scheduledAt == null) {
            return Status.UNKNOWN;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (scheduledAt.before(today.getTime())) {
            return Status.MISSED;
        }
        return Status.REMAINING;
    }

    public boolean isComplete() {
        return getStatus() == Status.COMPLETE;
    }

    public boolean isMissed() {
        return getStatus() == Status.MISSED;
    }

    public boolean isRemaining() {
        return getStatus() == Status.REMAINING;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    public int getTrainingplanId() {
        return trainingplanId;
    }

    public void setTrainingplanId(int trainingplanId) {
        this.trainingplanId = trainingplanId;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getTrainingDayNumber() {
        return trainingDayNumber;
    }

    public void setTrainingDayNumber(int trainingDayNumber) {
        this.trainingDayNumber = trainingDayNumber;
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public Date getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(long scheduledAt) {
        this.scheduledAt = new Date(scheduledAt);
    }

    /**
     * Takes the date in the server's format for a day's schedule; text that does not parse
     * leaves the day unscheduled.
     */
    public void setScheduledAt(String scheduledAt) {
        try {
            this.scheduledAt = scheduledAt == null ? null
                    : at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay.scheduledAtDateFormat.parse(scheduledAt);
        } catch (ParseException e) {
            this.scheduledAt = null;
        }
    }

    public long getAccomplishedAt() {
        return accomplishedAt;
    }

    public void setAccomplishedAt(long accomplishedAt) {
        this.accomplishedAt = accomplishedAt;
    }

    public List<Workout> getActivities() {
        return activities;
    }

    public void setActivities(List<Workout> activities) {
        this.activities = activities;
    }
}
