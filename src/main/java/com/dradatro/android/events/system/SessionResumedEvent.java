package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the session runs again, resumed by the user (manual) or by auto pause.
 */
public class SessionResumedEvent extends Event {

    private boolean manualPause;

    public SessionResumedEvent(boolean manualPause) {
        super(1);
        this.manualPause = manualPause;
    }

    public boolean isManualPause() {
        return manualPause;
    }
}
