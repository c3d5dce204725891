/*
 * Dialog button listener that ignores which button was pressed and proceeds to the fragment's
 * live-tracking and countdown dialog.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.events.system.PreStartSessionEvent;

class ProceedToLiveTrackingListener
    implements android.content.DialogInterface.OnClickListener
{

    ProceedToLiveTrackingListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent)
    {
        fragment = drawerSessionFragment;
        event = preStartSessionEvent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Uses the event captured at construction, so the countdown continues the same start
        // request.
        fragment.showLiveTrackingAndCountDownDialog(event);
    }

    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;
}
