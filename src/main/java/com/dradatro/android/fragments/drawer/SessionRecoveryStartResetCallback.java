/*
 * Session recovery callback that always clears the fragment's sessionRecoveryPending flag first,
 * then calls resetSessionStart only when no session was recovered. For example, onResult(false)
 * does both steps, while onResult(true) does only the first.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.util.SessionRecoveryUtil;

class SessionRecoveryStartResetCallback implements SessionRecoveryUtil.SessionRecoveryCallback {
    final DrawerSessionFragment fragment;

    SessionRecoveryStartResetCallback(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public final void onResult(boolean sessionRecovered) {
        DrawerSessionFragment.setSessionRecoveryPending(this.fragment, false);
        if (!sessionRecovered) {
            this.fragment.resetSessionStart();
        }
    }
}
