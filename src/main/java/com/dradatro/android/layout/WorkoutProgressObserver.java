package com.dradatro.android.layout;

import java.util.Collection;

import minezo.binding.IObservable;
import minezo.binding.Observer;

/** The running session's distance changed: shows the progress through the current km or mile. */
class WorkoutProgressObserver implements Observer {
    private final WorkoutProgressBar bar;

    WorkoutProgressObserver(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        WorkoutProgressBindingHelper.of(bar).refresh();
    }
}
