/*
 * Handles the negative button of the sharing prompt by recording that sharing was declined and
 * restarting with live tracking turned off.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class DeclineSharingListener implements DradatroAlertDialog.NegativeButtonClickListener {
    final DrawerSessionFragment fragment;

    DeclineSharingListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog dradatroAlertDialog) {
        // The flag is cleared before the restart, so the restart sees the declined choice.
        fragment.shareConfirmed = false;
        DrawerSessionFragment.restartWithLiveTracking(fragment, false);
    }
}
