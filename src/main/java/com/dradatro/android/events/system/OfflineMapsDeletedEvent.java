package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Tells that the offline map tiles were deleted.
 */
public class OfflineMapsDeletedEvent extends Event {

    private boolean deleted;

    public OfflineMapsDeletedEvent(boolean deleted) {
        super(3);
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
