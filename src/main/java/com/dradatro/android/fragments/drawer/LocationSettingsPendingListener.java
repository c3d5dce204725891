/*
 * Handles the positive button of the location prompt. It marks a start as pending, opens the
 * system location source settings, closes the dialog and re-enables the start button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.Intent;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.viewmodel.DradatroViewModel;

class LocationSettingsPendingListener implements DradatroAlertDialog.PositiveButtonClickListener {
    final DrawerSessionFragment fragment;

    LocationSettingsPendingListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog dradatroAlertDialog) {
        // The flag is set before the settings screen opens, so it is already true when the result
        // comes back.
        fragment.isStartPending = true;
        // Request code 1 lets the fragment's onActivityResult recognise the return from settings.
        fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
        dradatroAlertDialog.close();
        ((DradatroViewModel.getInstance()).getCurrentSessionViewModel()).isStartButtonEnabled.set(true);
    }
}
