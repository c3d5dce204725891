package com.dradatro.android.common.sharing.events;

/**
 * Posted by the sharing service when the server post of a share failed. It is a ShareErrorEvent,
 * so the sharing screen receives it.
 */
public class SharingErrorEvent extends ShareErrorEvent {
    public SharingErrorEvent(Exception exception) {
        super(exception);
    }
}
