/*
 * Dismiss listener that sets isStartButtonEnabled on the current session view model to true
 * whenever the dialog closes, whether by a button or by cancelling, so another start can be tried.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class ReenableStartDismissListener implements DialogInterface.OnDismissListener {
    final DrawerSessionFragment fragment;

    ReenableStartDismissListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
    }
}
