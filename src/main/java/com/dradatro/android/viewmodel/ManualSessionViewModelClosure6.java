package com.dradatro.android.viewmodel;

import android.view.View;

import minezo.binding.Command;

class ManualSessionViewModelClosure6 extends Command {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure6(ManualSessionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void Invoke(View view, Object... args) {
        // The listener writes the picked id back into this view model's sportType.
        SportTypeViewModel.getAllSportTypesDialog(this.viewModel.activity, null, new ManualSessionViewModelClosure6Listener(this), 2).show();
    }
}
