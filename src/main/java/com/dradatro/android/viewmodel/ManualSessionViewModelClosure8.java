package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.fragments.SessionDurationPickerDialogFragment;

import minezo.binding.Command;

class ManualSessionViewModelClosure8 extends Command {
    final ManualSessionViewModel viewModel;

    ManualSessionViewModelClosure8(ManualSessionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void Invoke(View view, Object... args) {
        // Duration is held in milliseconds; it is split into hours, minutes and seconds for the
        // picker.
        long value = this.viewModel.duration.get().longValue();
        int hours = (int) (value / 3600000L);
        long remainder = value % 3600000L;
        int minutes = (int) (remainder / 60000L);
        // Leftover milliseconds below one second are dropped, for example 3,725,500 ms gives 1 h 2
        // min 5 s.
        int seconds = (int) (remainder % 60000L / 1000L);
        SessionDurationPickerDialogFragment.newInstance(new ManualSessionViewModelClosure8Receiver(this, this.viewModel.resultReceiverHandler), hours, minutes, seconds).show(this.viewModel.activity.getSupportFragmentManager(), "durationDialog");
    }
}
