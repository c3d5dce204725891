package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.fragments.DistancePickerDialogFragment;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.Command;

class ManualSessionViewModelClosure7 extends Command {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure7(ManualSessionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void Invoke(View view, Object... args) {
        int units;
        int fraction;
        // The stored distance is in meters, whatever the display unit.
        float value = this.viewModel.distance.get().floatValue();
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
            // Metric split into whole kilometers and leftover meters, for example 5432.0 gives 5
            // and 432.
            units = (int) (value / 1000.0f);
            fraction = (int) (value % 1000.0f);
        } else {
            // meters to miles
            double miles = DradatroUtils.roundToTwoDecimals(value * 0.000621371192, 2, 6);
            units = (int) miles;
            fraction = (int) Math.round((miles - units) * 100.0);
        }
        // The picker's reply is delivered on the view model's handler and written back into
        // distance.
        DistancePickerDialogFragment.newInstance(new ManualSessionViewModelClosure7Receiver(this, this.viewModel.resultReceiverHandler), units, fraction).show(this.viewModel.activity.getSupportFragmentManager(), "distanceDialog");
    }
}
