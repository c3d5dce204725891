package com.dradatro.android.common.sharing.events;

import com.dradatro.android.common.sharing.data.SharingData;

/**
 * Carries the SharingData of the share the sharing screen shows (posted sticky).
 */
public class SharingDataEvent {
    public final SharingData value;

    public SharingDataEvent(SharingData value) {
        this.value = value;
    }
}
