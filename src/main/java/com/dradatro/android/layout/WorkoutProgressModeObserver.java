package com.dradatro.android.layout;

import java.util.Collection;

import minezo.binding.IObservable;
import minezo.binding.Observer;

/** A change of the mode re-chooses what the bar follows. */
class WorkoutProgressModeObserver implements Observer {
    private final WorkoutProgressBar bar;

    WorkoutProgressModeObserver(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        WorkoutProgressBindingHelper.of(bar).update();
    }
}
