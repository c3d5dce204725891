/*
 * Positive-button handler that dismisses the alert. It then either continues at once via
 * restartWithLiveTracking(fragment, true) or first asks Facebook for the publish_actions permission, handing
 * fragment.loginListener the follow-up.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ShareConfirmListener
    implements DradatroAlertDialog.PositiveButtonClickListener
{

    ShareConfirmListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog runtasticalertdialog)
    {
        Dialogs.dismissDialog(fragment.getActivity(), runtasticalertdialog.getDialog());
        // Continues right away when social sharing is off, when no Facebook session can be opened,
        // or when publish_actions is already granted. The session check only runs if sharing is
        // on. For example, sharing on with an open session lacking the permission falls through to
        // the request.
        if (!DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().allowShareOnSocialNetworks.get().booleanValue() || !FacebookApp.isLoggedIn(fragment.getActivity()) || SharingManager.getInstance(fragment.getActivity()).hasPermission("publish_actions"))
        {
            DrawerSessionFragment.restartWithLiveTracking(fragment, true);
            return;
        } else
        {
            // sharing needs the publish permission first
            FacebookApp.requestPermission(fragment.getActivity(), "publish_actions", fragment.loginListener);
            return;
        }
    }

    final DrawerSessionFragment fragment;
}
