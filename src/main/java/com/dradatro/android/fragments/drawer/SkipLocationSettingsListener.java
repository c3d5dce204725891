/*
 * Negative-button handler that skips any settings screen and goes straight to the live-tracking
 * and countdown dialog for the captured PreStartSessionEvent.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.events.system.PreStartSessionEvent;

class SkipLocationSettingsListener
    implements DradatroAlertDialog.NegativeButtonClickListener
{

    SkipLocationSettingsListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent)
    {
        fragment = drawerSessionFragment;
        event = preStartSessionEvent;
    }

    @Override
    public void onClicked(DradatroAlertDialog runtasticalertdialog)
    {
        // Sets awaitingLocationSettings to true before showing the next dialog, then closes this
        // one.
        fragment.awaitingLocationSettings = true;
        fragment.showLiveTrackingAndCountDownDialog(event);
        runtasticalertdialog.close();
    }

    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;
}
