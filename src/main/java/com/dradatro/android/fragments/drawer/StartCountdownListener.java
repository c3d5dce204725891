/*
 * Countdown callbacks for a pending session start, holding the fragment and the
 * PreStartSessionEvent that triggered it. A finished countdown starts the session with the event's
 * start delay. A cancelled countdown re-enables the start button instead. Both paths clear
 * awaitingLocationSettings.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.layout.Countdown;
import com.dradatro.android.viewmodel.DradatroViewModel;

class StartCountdownListener
    implements Countdown.CountdownListener
{

    StartCountdownListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent)
    {
        fragment = drawerSessionFragment;
        event = preStartSessionEvent;
    }

    @Override
    public final void onCountdownFinished()
    {
        fragment.startSession(event.getStartDelay());
        fragment.awaitingLocationSettings = false;
        fragment.liveTrackingDialogShown = false;
    }

    @Override
    public final void onCountdownCancelled()
    {
        // Cancelling clears countdownActive rather than the liveTrackingDialogShown cleared on finish, and never starts
        // a session.
        DrawerSessionFragment.setCountdownActive(fragment, false);
        fragment.awaitingLocationSettings = false;
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(Boolean.valueOf(true));
    }

    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;
}
