/*
 * Handles the positive button of the sharing prompt. It records consent and dismisses the dialog,
 * then either asks Facebook for publish permission first or restarts with live tracking at once.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ConfirmSharingListener implements DradatroAlertDialog.PositiveButtonClickListener {
    final DrawerSessionFragment fragment;

    ConfirmSharingListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog dradatroAlertDialog) {
        // Consent is recorded before the permission request, so it is already set when the login
        // listener resumes the flow.
        fragment.shareConfirmed = true;
        Dialogs.dismissDialog(fragment.getActivity(), dradatroAlertDialog.getDialog());
        // Permission is requested only when social sharing is allowed, the user is logged in to
        // Facebook and publish_actions is not yet granted; in every other case the restart happens
        // directly.
        if (DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().allowShareOnSocialNetworks.get().booleanValue() && FacebookApp.isLoggedIn(fragment.getActivity()) && !SharingManager.getInstance(fragment.getActivity()).hasPermission("publish_actions")) {
            // On this path the restart is left to the fragment's facebookLoginListener.
            FacebookApp.requestPermission(fragment.getActivity(), "publish_actions", fragment.facebookLoginListener);
            return;
        } else {
            DrawerSessionFragment.restartWithLiveTracking(fragment, true);
            return;
        }
    }
}
