/*
 * Converts a training plan activity into a workout and answers questions about its interval list.
 * fromTrainingplanActivity copies the scalar fields and converts each server interval with
 * WorkoutInterval.fromServerObject, passing the new workout's id along. hasWarmUp and hasCoolDown
 * look only at the first and last entries of intervals, and the two seconds getters build on them.
 * The withWarmUp, withCoolDown and length fields are copied separately and are not read by those
 * helpers.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingActivity;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An interval workout or a training plan's activity, with its intervals. A warm-up is the first
 * interval and a cool-down the last one when they have the matching intensity.
 */
public class Workout implements Serializable {

    public int id;
    public String name;
    public String description;
    public int workoutType;
    public int sportTypeId;
    public int measurementSystem;
    public boolean isDefault;
    public int repeatCount;
    public int distance;
    public int time;
    public int calories;
    public int overallDurationInSeconds;
    public boolean withWarmUp;
    public int warmupLengthInSeconds;
    public boolean withCoolDown;
    public int cooldownLengthInSeconds;
    public int globalSessionId;
    public int workoutGlobalId;
    public int workoutReferenceId;
    public int trainingDayReferenceId;
    public int trainingPlanReferenceId;
    public Calendar accomplishedAt;
    public long deletedAt;
    /**
     * Public and mutable; the factory replaces it with a fresh list, and the warm-up and cool-down
     * helpers below also cope with it being set to null.
     */
    public List<WorkoutInterval> intervals = new ArrayList<>();

    /**
     * A training plan's activity as a workout, with its intervals.
     */
    public static Workout fromTrainingplanActivity(TrainingActivity activity) {
        // isDefault, globalSessionId and trainingPlanReferenceId are not set here, so they keep
        // their defaults of false and 0.
        Workout workout = new Workout();
        // The id is set first because each converted interval below is given workout.id as its
        // owner.
        workout.id = TrainingPlan.intValue(activity.getId());
        workout.workoutReferenceId = TrainingPlan.intValue(activity.getReferenceId());
        workout.trainingDayReferenceId = TrainingPlan.intValue(activity.getDayReferenceId());
        // Without a server timestamp accomplishedAt stays null; with one, a Calendar in the
        // device's default zone is set to that instant in milliseconds.
        if (activity.getAccomplishedAt() != null) {
            workout.accomplishedAt = Calendar.getInstance();
            workout.accomplishedAt.setTimeInMillis(activity.getAccomplishedAt().longValue());
        }
        workout.name = activity.getName();
        workout.description = activity.getDescription();
        workout.workoutType = TrainingPlan.intValue(activity.getWorkoutType());
        workout.sportTypeId = TrainingPlan.intValue(activity.getSportTypeId());
        workout.measurementSystem = TrainingPlan.intValue(activity.getMeasurementSystem());
        workout.distance = TrainingPlan.intValue(activity.getDistance());
        workout.time = TrainingPlan.intValue(activity.getTime());
        workout.calories = TrainingPlan.intValue(activity.getCalories());
        workout.repeatCount = TrainingPlan.intValue(activity.getRepeatCount());
        workout.overallDurationInSeconds = TrainingPlan.intValue(activity.getOverallDurationInSeconds());
        // Boolean.TRUE.equals turns both a null and a false wrapper into false without unboxing.
        workout.withWarmUp = Boolean.TRUE.equals(activity.getWithWarmUp());
        workout.warmupLengthInSeconds = TrainingPlan.intValue(activity.getWarmupLengthInSeconds());
        workout.withCoolDown = Boolean.TRUE.equals(activity.getWithCoolDown());
        workout.cooldownLengthInSeconds = TrainingPlan.intValue(activity.getCooldownLengthInSeconds());
        workout.workoutGlobalId = TrainingPlan.intValue(activity.getWorkoutGlobalId());
        workout.deletedAt = TrainingPlan.longValue(activity.getDeletedAt());
        workout.intervals = new ArrayList<>();
        if (activity.getIntervals() != null) {
            for (TrainingInterval interval : activity.getIntervals()) {
                workout.intervals.add(WorkoutInterval.fromServerObject(interval, workout.id));
            }
        }
        return workout;
    }

    public boolean hasWarmUp() {
        return intervals != null && !intervals.isEmpty() && intervals.get(0).isWarmUp();
    }

    public boolean hasCoolDown() {
        // Needs at least two intervals, so a lone interval is never taken as a cool-down and
        // cannot count as both warm-up and cool-down.
        return intervals != null && intervals.size() > 1 && intervals.get(intervals.size() - 1).isCoolDown();
    }

    /**
     * The warm-up's length in seconds (interval values are milliseconds), 0 without a warm-up.
     */
    public int getWarmUpSeconds() {
        return hasWarmUp() ? intervals.get(0).value / 1000 : 0;
    }

    public int getCoolDownSeconds() {
        // Integer division truncates: a last interval of 90500 ms gives 90 seconds.
        return hasCoolDown() ? intervals.get(intervals.size() - 1).value / 1000 : 0;
    }

    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
