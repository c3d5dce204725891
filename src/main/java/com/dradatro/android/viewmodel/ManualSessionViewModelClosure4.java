package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class ManualSessionViewModelClosure4 extends DependentObservable<Integer> {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure4(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
        super(type, dependents);
        this.viewModel = viewModel;
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        // Ignores the dependents' values; they only trigger recomputation, and the result comes
        // entirely from the view model.
        return this.viewModel.calculateCalories();
    }
}
