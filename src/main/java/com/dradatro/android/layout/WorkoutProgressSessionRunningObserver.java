package com.dradatro.android.layout;

import java.util.Collection;

import minezo.binding.IObservable;
import minezo.binding.Observer;

/** A session started or ended: the bar switches between session and overall distance. */
class WorkoutProgressSessionRunningObserver implements Observer {
    private final WorkoutProgressBar bar;

    WorkoutProgressSessionRunningObserver(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        WorkoutProgressBindingHelper.of(bar).update();
    }
}
