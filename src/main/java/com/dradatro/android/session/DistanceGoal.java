/*
 * Tracks a distance target. initialize takes the target from subTypeData1, precomputes the 25, 50
 * and 75 percent marks, and subscribes so every distance change runs updateDistance.
 * updateDistance rounds the distance, feeds a percentage to the inherited milestone logic and
 * publishes the current value. Subclasses reuse the marks and may override updateDistance;
 * completing the session unsubscribes.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SessionCompletedEvent;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

public class DistanceGoal extends WorkoutGoal {
    protected long currentDistance;
    private Observer observer;

    /**
     * Quarter marks in the target's own units, read by DistanceTimeGoal's milestone proximity
     * check.
     */
    protected double threeQuarterMark;
    protected double halfMark;
    protected double quarterMark;

    public DistanceGoal(Context context) {
        super(context);
    }

    @Override
    public void initialize () {
        observer = new Observer() {
            @Override
            public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
                updateDistance();
            }
        };
        goalValue = sessionManager.subTypeData1.get().longValue();
        sessionManager.distance.subscribe(observer);

        quarterMark = goalValue * 0.25;
        halfMark = goalValue * 0.5;
        threeQuarterMark = goalValue * 0.75;

        subType = WorkoutType.SubType.distance;
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent event) {
        super.onSessionCompleted(event);
        sessionManager.distance.unsubscribe(observer);
    }

    protected void updateDistance() {
        currentDistance = Math.round(sessionManager.distance.get().floatValue());
        setProgress((int) (currentDistance * 100 / goalValue));
        setCurrentValue(currentDistance);
    }

}
