package com.dradatro.android.common.sharing.events;

/**
 * Sharing failed; subscribers of the sharing screen hide their progress and tell the user.
 */
public class ShareErrorEvent {
    private final Exception exception;

    public ShareErrorEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
