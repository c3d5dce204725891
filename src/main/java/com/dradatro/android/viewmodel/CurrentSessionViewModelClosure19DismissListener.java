package com.dradatro.android.viewmodel;

import android.content.DialogInterface;
import android.view.View;

/**
 * Restores the main screen state and re-enables the button when the workout dialog closes.
 */
class CurrentSessionViewModelClosure19DismissListener implements DialogInterface.OnDismissListener {
    CurrentSessionViewModelClosure19DismissListener(CurrentSessionViewModelClosure19 owner, View clickedView) {
        command = owner;
        view = clickedView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.MAIN);
        view.setEnabled(true);
    }

	final CurrentSessionViewModelClosure19 command;
	final View view;
}
