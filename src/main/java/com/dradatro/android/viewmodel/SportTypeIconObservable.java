/*
 * Computes the drawable resource id of the icon for the view model's current sport type. The value
 * is recalculated when a dependent observable changes, though the sport type is read from the view
 * model rather than from the passed values.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.converter.SPORTTYPEIMAGESWITCH;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class SportTypeIconObservable extends DependentObservable<Integer> {
    SportTypeIconObservable(CurrentSessionViewModel model, Class type, IObservable...dependents) {
        super(type, dependents);
        viewModel = model;
    }

    @Override
    public Integer calculateValue(Object... values) throws Exception {
        // The resource name is built as "sporttype" plus the result of SPORTTYPEIMAGESWITCH, so a
        // result of "7" looks up drawable sporttype7.
        String sportType = SPORTTYPEIMAGESWITCH.forwardToOtherSportType("" + viewModel.sportType);
        // getIdentifier returns 0 when the app package has no drawable of that name.
        int identifier = viewModel.activity.getResources().getIdentifier("sporttype" + sportType, "drawable", viewModel.activity.getPackageName());
        Integer drawableId = identifier;
        // Fall back to a default image when no drawable exists for the sport type
        if (identifier == 0) {
            drawableId = Integer.valueOf(R.drawable.sporttype5);
        }

        return drawableId;
    }

    final CurrentSessionViewModel viewModel;
}
