/*
 * Tracks a calorie target for the current session. initialize reads the target from the session
 * model's subTypeData1 and subscribes an observer to its calories value. Each change turns
 * calories into a percentage for the inherited milestone logic and publishes the raw count.
 * Completing the session unsubscribes the observer.
 */
package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SessionCompletedEvent;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

public class CaloriesGoal extends WorkoutGoal {
    private Observer observer;

    public CaloriesGoal(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        observer = new Observer() {
            @Override
            public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
                int value = sessionManager.calories.get().intValue();
                // Long integer division: 150 toward a 600 target gives 25.
                setProgress((int)(value * 100 / goalValue));
                setCurrentValue(value);
            }
        };
        goalValue = sessionManager.subTypeData1.get().longValue();
        sessionManager.calories.subscribe(observer);
        subType = WorkoutType.SubType.calories;
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent event) {
        super.onSessionCompleted(event);
        sessionManager.calories.unsubscribe(observer);
    }
}
