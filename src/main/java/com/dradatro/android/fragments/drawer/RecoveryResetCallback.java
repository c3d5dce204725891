/*
 * Session recovery callback. It always clears sessionRecoveryPending (and updates the remote control state) first, and when the reported flag is
 * false it also resets the fragment's start state.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.util.SessionRecoveryUtil;

class RecoveryResetCallback
    implements SessionRecoveryUtil.SessionRecoveryCallback
{

    RecoveryResetCallback(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public final void onResult(boolean flag)
    {
        DrawerSessionFragment.setSessionRecoveryPending(fragment, false);
        if (!flag)
        {
            fragment.resetStartState();
        }
    }

    final DrawerSessionFragment fragment;
}
