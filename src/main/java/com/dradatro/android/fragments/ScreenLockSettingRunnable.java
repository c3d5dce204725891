/*
 * Runnable that reads the general screen-lock setting when it runs, not when it is created, and
 * locks the session screen only if the setting is on.
 */
package com.dradatro.android.fragments;

import com.dradatro.android.viewmodel.DradatroViewModel;

class ScreenLockSettingRunnable
    implements Runnable
{

    final SessionMainFragment fragment;

    @Override
    public void run()
    {
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enableScreenLock.get().booleanValue())
        {
            fragment.lockScreen();
        }
    }

    ScreenLockSettingRunnable(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
