package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;

/**
 * Observable whose reported value is overridden while the model is in night mode.
 */
class CurrentSessionConditionObservable extends FocusObservable<Integer> {
    CurrentSessionConditionObservable(CurrentSessionViewModel model, Class type, Integer initialValue) {
        super(type, initialValue);
        viewModel = model;
    }

    @Override
    public Integer get() {
        Integer value;
        // At night a fixed value of 5 is reported instead of the stored one
        if (viewModel.isNight) {
            value = Integer.valueOf(5);
        } else {
            // The stored value is kept unchanged at night and returned again once isNight is
            // false.
            value = super.get();
        }

        return value;
    }

    final CurrentSessionViewModel viewModel;
}
