/*
 * Chooses the start button label: the route label while a route view model is set, otherwise the
 * workout label.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class StartButtonTextObservable extends DependentObservable<String> {
    StartButtonTextObservable(CurrentSessionViewModel model, Class type, IObservable...dependents) {
        super(type, dependents);
        viewModel = model;
    }

    @Override
    public String calculateValue(Object... values) throws Exception {
        String label;
        // values[0] is the first dependent's value, so the route view model observable must be
        // passed first. Any other non-null type there makes the cast throw ClassCastException.
        if ((RouteViewModel) values[0] != null) {
            label = viewModel.activity.getString(R.string.start_route);
        } else {
            label = viewModel.activity.getString(R.string.start_workout);
        }

        return label;
    }

    final CurrentSessionViewModel viewModel;
}
