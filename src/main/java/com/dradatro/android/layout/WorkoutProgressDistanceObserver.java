package com.dradatro.android.layout;

import java.util.Collection;

import minezo.binding.IObservable;
import minezo.binding.Observer;

/** The overall distance changed; shown unless the bar follows a running session. */
class WorkoutProgressDistanceObserver implements Observer {
    private final WorkoutProgressBar bar;

    WorkoutProgressDistanceObserver(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        if (!WorkoutProgressBindingHelper.of(bar).showsSession()) {
            bar.refreshDistance();
        }
    }
}
