/*
 * Handles cancelling the dialog by clearing the pending start, resetting the session start,
 * dismissing the dialog and re-enabling the start button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class AbortStartCancelListener implements DialogInterface.OnCancelListener {
    final DrawerSessionFragment fragment;

    AbortStartCancelListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The pending flag is cleared first, so resetSessionStart already sees that no start is
        // pending.
        fragment.isStartPending = false;
        fragment.resetSessionStart();
        // The dialog is dismissed explicitly before the start button is re-enabled.
        dialogInterface.dismiss();
        ((DradatroViewModel.getInstance()).getCurrentSessionViewModel()).isStartButtonEnabled.set(true);
    }
}
