/*
 * Positive-button handler that opens the system location source settings and marks the fragment as
 * awaiting them.
 */
package com.dradatro.android.fragments.drawer;

import android.content.Intent;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.viewmodel.DradatroViewModel;

class OpenLocationSettingsListener
    implements DradatroAlertDialog.PositiveButtonClickListener
{

    OpenLocationSettingsListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog runtasticalertdialog)
    {
        // The flag is set before the activity starts, so it is already true when the settings
        // screen returns.
        fragment.awaitingLocationSettings = true;
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // Request code 1 tags this result for the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1);
        runtasticalertdialog.close();
        // The start button is re-enabled immediately, not after returning from settings.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
}
