/*
 * Dismiss listener that unwinds a pending session start: it clears isStartPending, calls
 * resetSessionStart, dismisses the dialog and re-enables the start button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class ResetStartDismissListener implements DialogInterface.OnDismissListener {
    final DrawerSessionFragment fragment;

    ResetStartDismissListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // countdownActive is cleared only when the share was not confirmed; otherwise it stays as
        // it was.
        if (!fragment.shareConfirmed) {
            DrawerSessionFragment.setCountdownActive(fragment, false);
        }
        fragment.isStartPending = false;
        fragment.resetSessionStart();
        dialogInterface.dismiss();
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
    }
}
