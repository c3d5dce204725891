package com.dradatro.android.viewmodel;

import android.view.View;

import minezo.binding.Command;

class ManualSessionViewModelClosure9 extends Command {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure9(ManualSessionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void Invoke(View view, Object... args) {
        // A new dialog is built on every invocation, bound to the view model's activity.
        this.viewModel.createManualSessionStartTimeDialog(this.viewModel.activity).show();
    }
}
