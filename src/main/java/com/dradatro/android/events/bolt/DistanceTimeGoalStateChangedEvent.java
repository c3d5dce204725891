package com.dradatro.android.events.bolt;

import com.dradatro.android.session.DistanceTimeGoal;

/**
 * The progress of a distance-in-time goal: distance and time so far against the goal, the share
 * of the time that has passed, and the state of the goal.
 */
public class DistanceTimeGoalStateChangedEvent {

    private float currentDistance;

    private float totalDistance;

    private float optimalProgress;

    private long currentTime;

    private DistanceTimeGoal.GoalState distanceTimeGoalState;

    private long totalTime;

    public DistanceTimeGoalStateChangedEvent(float currentDistance, float totalDistance, float optimalProgress, long currentTime, DistanceTimeGoal.GoalState distanceTimeGoalState, long totalTime) {
        this.currentDistance = currentDistance;
        this.totalDistance = totalDistance;
        this.optimalProgress = optimalProgress;
        this.currentTime = currentTime;
        this.distanceTimeGoalState = distanceTimeGoalState;
        this.totalTime = totalTime;
    }

    public float getCurrentDistance() {
        return currentDistance;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public float getOptimalProgress() {
        return optimalProgress;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public DistanceTimeGoal.GoalState getDistanceTimeGoalState() {
        return distanceTimeGoalState;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
