package com.dradatro.android.common.sharing.events;

import com.dradatro.android.common.sharing.intent.ShareTargetCallback;

/**
 * Sharing starts; the callback completes the shared data once the user picked a target.
 */
public class SharingStartedEvent {
    public final ShareTargetCallback callback;

    public SharingStartedEvent(ShareTargetCallback callback) {
        this.callback = callback;
    }
}
