package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.ComputationUtil;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class ManualSessionViewModelClosure5 extends DependentObservable<Float> {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure5(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
        super(type, dependents);
        this.viewModel = viewModel;
    }

    @Override
    public Float calculateValue(Object... args) throws Exception {
        // args[0] must be the Long duration and args[1] the Float distance. The distance is
        // truncated to whole units first, so 1234.9 becomes 1234.0.
        return ComputationUtil.getSpeedKmh((float) ((Float) args[1]).intValue(), ((Long) args[0]).longValue());
    }
}
