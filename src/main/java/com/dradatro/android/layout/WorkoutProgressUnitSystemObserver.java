package com.dradatro.android.layout;

import java.util.Collection;

import minezo.binding.IObservable;
import minezo.binding.Observer;

/** Another unit system: the label is written again in the new unit. */
class WorkoutProgressUnitSystemObserver implements Observer {
    private final WorkoutProgressBar bar;

    WorkoutProgressUnitSystemObserver(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        WorkoutProgressBindingHelper.of(bar).refresh();
    }
}
