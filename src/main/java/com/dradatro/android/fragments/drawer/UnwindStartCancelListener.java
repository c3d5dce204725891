/*
 * Cancel listener that unwinds a pending start: clear countdownActive, clear awaitingLocationSettings,
 * clear liveTrackingDialogShown, reset the start state, dismiss the dialog, then re-enable the start button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class UnwindStartCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    UnwindStartCancelListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        DrawerSessionFragment.setCountdownActive(fragment, false);
        fragment.awaitingLocationSettings = false;
        fragment.liveTrackingDialogShown = false;
        fragment.resetStartState();
        // Dismissal is explicit and happens only after the fragment state has been reset.
        dialogInterface.dismiss();
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
}
