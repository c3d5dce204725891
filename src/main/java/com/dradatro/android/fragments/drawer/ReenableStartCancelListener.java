/*
 * Cancel listener for a dialog. When the user backs out, it re-enables the current session's start
 * button through the shared DradatroViewModel singleton, so a new start can be attempted.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class ReenableStartCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ReenableStartCancelListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
}
