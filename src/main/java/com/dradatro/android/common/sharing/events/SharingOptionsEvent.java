package com.dradatro.android.common.sharing.events;

import com.dradatro.android.common.sharing.data.SharingOptions;

/**
 * Carries the SharingOptions of the share the sharing screen shows (posted sticky).
 */
public class SharingOptionsEvent {
    public final SharingOptions value;

    public SharingOptionsEvent(SharingOptions value) {
        this.value = value;
    }
}
