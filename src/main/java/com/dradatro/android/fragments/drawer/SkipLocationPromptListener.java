/*
 * Negative-button handler that marks a start as pending and moves on to the live-tracking and
 * countdown dialog for the captured PreStartSessionEvent.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.events.system.PreStartSessionEvent;

class SkipLocationPromptListener implements DradatroAlertDialog.NegativeButtonClickListener {
    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;

    SkipLocationPromptListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent) {
        this.fragment = drawerSessionFragment;
        this.event = preStartSessionEvent;
    }

    @Override
    public void onClicked(DradatroAlertDialog dradatroAlertDialog) {
        // isStartPending is set before the next dialog is shown, and this alert is closed only
        // after that.
        fragment.isStartPending = true;
        fragment.showLiveTrackingAndCountDownDialog(this.event);
        dradatroAlertDialog.close();
    }
}
