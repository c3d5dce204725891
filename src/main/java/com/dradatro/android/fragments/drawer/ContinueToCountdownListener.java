/*
 * Handles a dialog button by moving on to the live tracking and countdown dialog for the
 * PreStartSessionEvent that was captured when the listener was built.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.events.system.PreStartSessionEvent;

class ContinueToCountdownListener implements DialogInterface.OnClickListener {
    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;

    ContinueToCountdownListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent) {
        this.fragment = drawerSessionFragment;
        this.event = preStartSessionEvent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Which button was pressed is ignored; any click continues with the stored event.
        fragment.showLiveTrackingAndCountDownDialog(this.event);
    }
}
