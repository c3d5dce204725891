/*
 * Opens the workout dialog, but only while the session is not running and its activity is alive
 * and not finishing. First it disables the tapped view and sets the remote control state to phone
 * attention.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.layout.WorkoutDialog;

import minezo.binding.Command;

class CurrentSessionChangeWorkoutTypeCommand extends Command {
    CurrentSessionChangeWorkoutTypeCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.activity != null && !viewModel.activity.isFinishing() && !viewModel.sessionRunning.get().booleanValue()) {
            view.setEnabled(false);
            DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
            WorkoutDialog dialog = new WorkoutDialog(viewModel.activity);
            // The listener is attached before show(), so the dismissal of this dialog reaches it,
            // with the disabled view.
            dialog.setOnDismissListener(new WorkoutTypeDialogDismissListener(this, view));
            dialog.show();
        }

    }

	final CurrentSessionViewModel viewModel;
}
