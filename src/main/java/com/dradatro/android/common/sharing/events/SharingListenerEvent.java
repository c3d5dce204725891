package com.dradatro.android.common.sharing.events;

import com.dradatro.android.common.sharing.targets.ShareResultListener;

/**
 * Hands the sharing screen a listener that completes the shared data before it is posted.
 */
public class SharingListenerEvent {
    public final ShareResultListener listener;

    public SharingListenerEvent(ShareResultListener listener) {
        this.listener = listener;
    }
}
