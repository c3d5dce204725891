/*
 * Dialog button listener that gives up the pending start. It resets the fragment's start state and
 * then re-enables the start button, leaving awaitingLocationSettings untouched.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class GiveUpStartListener
    implements android.content.DialogInterface.OnClickListener
{

    GiveUpStartListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        fragment.resetStartState();
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
}
