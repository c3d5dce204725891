/*
 * Runs whenever the sport-type dialog is dismissed, whichever way it closes. It puts the remote
 * control back on the MAIN screen, allows starting again and re-enables the view that opened the
 * dialog. The owning command is kept but not read here.
 */
package com.dradatro.android.viewmodel;

import android.content.DialogInterface;
import android.view.View;

class SportTypeDialogDismissListener implements DialogInterface.OnDismissListener {
    SportTypeDialogDismissListener(CurrentSessionChangeSportTypeCommand owner, View clickedView) {
        command = owner;
        view = clickedView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.MAIN);
        DradatroViewModel.getInstance().getRemoteControlViewModel().setStartAllowed(true);
        view.setEnabled(true);
    }

    final CurrentSessionChangeSportTypeCommand command;
    final View view;
}
