/*
 * Reacts to the pre-start countdown on behalf of the fragment. A cancel undoes the pending start
 * and tells the NavigatorActivity. A finish starts the session with the settings from the stored
 * PreStartSessionEvent and clears the start flags.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.layout.Countdown;
import com.dradatro.android.viewmodel.DradatroViewModel;

class PendingStartCountdownListener implements Countdown.CountdownListener {
    final DrawerSessionFragment fragment;
    final PreStartSessionEvent event;

    PendingStartCountdownListener(DrawerSessionFragment drawerSessionFragment, PreStartSessionEvent preStartSessionEvent) {
        this.fragment = drawerSessionFragment;
        this.event = preStartSessionEvent;
    }

    @Override
    public final void onCountdownCancelled() {
        // Cancel clears the countdown flag and the pending start, then re-enables the start button
        // before notifying the activity.
        DrawerSessionFragment.setCountdownActive(fragment, false);
        fragment.isStartPending = false;
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
        ((NavigatorActivity) fragment.getActivity()).onSessionStartCancelled();
    }

    @Override
    public final void onCountdownFinished() {
        // The session is started before the flags are cleared, so the pending start is still set
        // while the session starts.
        fragment.startSessionAfterCountdown(this.event.getSessionSettings());
        fragment.isStartPending = false;
        // Resetting this flag lets the live tracking dialog be shown again before a later start.
        fragment.liveTrackingDialogShown = false;
    }
}
