/*
 * Cancel listener that abandons the pending start. It clears awaitingLocationSettings, resets the
 * start state, dismisses the dialog and re-enables the start button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class AbandonStartCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    AbandonStartCancelListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        fragment.awaitingLocationSettings = false;
        fragment.resetStartState();
        dialogInterface.dismiss();
        // Re-enabling comes last, after the reset, so the button becomes usable only once state is
        // back at the start.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
}
