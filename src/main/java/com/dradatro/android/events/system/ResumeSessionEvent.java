package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session service to resume; a manual resume comes from the user, any other from auto
 * pause.
 */
public class ResumeSessionEvent extends Event {

    private boolean manualPause;

    public ResumeSessionEvent(boolean manualPause) {
        super(1);
        this.manualPause = manualPause;
    }

    public boolean isManualPause() {
        return manualPause;
    }

    public boolean isAutoResume() {
        return !manualPause;
    }
}
