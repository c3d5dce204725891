package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the finished session is being saved (or that saving is over); long is true for a
 * session of at least one kilometre.
 */
public class SavingSessionEvent extends Event {

    private boolean saving;

    private boolean longSession;

    public SavingSessionEvent(boolean saving) {
        super(3);
        this.saving = saving;
    }

    public SavingSessionEvent(boolean saving, boolean longSession) {
        super(3);
        this.saving = saving;
        this.longSession = longSession;
    }

    public boolean isSaving() {
        return saving;
    }

    public boolean isLongSession() {
        return longSession;
    }
}
