/*
 * Maps activity events onto the session's foreground flag: entering the foreground sets it true,
 * and leaving or pausing sets it false.
 */
package com.apptimize;

import android.app.Activity;

class SourceListener implements ActivityListener {
    final RealtimeSession session;

    SourceListener(final RealtimeSession session, final RealtimeSessionAccess access) {
        // The access argument is not stored.
        this(session);
    }

    private SourceListener(final RealtimeSession session) {
        this.session = session;
    }

    @Override
    public void onForegroundEntered() {
        session.setForeground(true);
    }

    @Override
    public void onForegroundLeft(final Activity activity) {
        session.setForeground(false);
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        // A pause is handled exactly like leaving the foreground.
        onForegroundLeft(activity);
    }
}
