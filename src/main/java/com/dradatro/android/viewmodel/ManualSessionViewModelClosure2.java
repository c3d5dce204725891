package com.dradatro.android.viewmodel;

import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class ManualSessionViewModelClosure2 extends DependentObservable<String> {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure2(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
        super(type, dependents);
        this.viewModel = viewModel;
    }

    @Override
    public String calculateValue(Object... args) throws Exception {
        // Expects exactly one dependent whose value is an Integer sport type id; a missing or
        // non-Integer argument throws rather than yielding a label.
        return SportType.getSportTypeLabel(ViewModel.getInstance().getApplicationContext(), ((Integer) args[0]).intValue());
    }
}
