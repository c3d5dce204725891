package com.dradatro.android.viewmodel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class ManualSessionViewModelClosure3 extends DependentObservable<Boolean> {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure3(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
        super(type, dependents);
        this.viewModel = viewModel;
    }

    @Override
    public Boolean calculateValue(Object... args) throws Exception {
        // Defaults to true, so any id not listed below, and any call without exactly one argument,
        // counts as enabled.
        boolean result = true;
        if (args != null && args.length == 1) {
            // These sport type ids turn the flag off; adding or removing an id here changes which
            // sports get false.
            switch (((Integer) args[0]).intValue()) {
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 31:
                case 34:
                case 35:
                case 45:
                case 51:
                case 52:
                case 58:
                case 59:
                    result = false;
                    break;
            }
        }
        return Boolean.valueOf(result);
    }
}
