/*
 * When the workout type dialog is dismissed, returns the remote control view model to the MAIN
 * screen state and enables the clicked view again.
 */
package com.dradatro.android.viewmodel;

import android.content.DialogInterface;
import android.view.View;

class WorkoutTypeDialogDismissListener implements DialogInterface.OnDismissListener {
    WorkoutTypeDialogDismissListener(CurrentSessionChangeWorkoutTypeCommand owner, View clickedView) {
        command = owner;
        view = clickedView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.MAIN);
        view.setEnabled(true);
    }

	final CurrentSessionChangeWorkoutTypeCommand command;
	final View view;
}
