/*
 * Opens the sport type dialog, but only while the session is not running and its activity is alive
 * and not finishing. Before showing the dialog, it disables the tapped view and sets the remote
 * control state to phone attention.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.ui.dialog.SportTypeDialog;

import minezo.binding.Command;

class CurrentSessionChangeSportTypeCommand extends Command {
    CurrentSessionChangeSportTypeCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.activity != null && !viewModel.activity.isFinishing() && !viewModel.sessionRunning.get().booleanValue()) {
            // The view goes to the dismiss listener together with this command; this method never
            // enables it again.
            view.setEnabled(false);
            DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
            SportTypeDialog.show(viewModel.activity, new SportTypeDialogDismissListener(this, view));
        }

    }

    final CurrentSessionViewModel viewModel;
}
