package com.dradatro.android.common.sharing.events;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;

/**
 * Posted by the sharing service when the server accepted a share, with the formatted general
 * message. It is a ShareResponseEvent, so the sharing screen receives it.
 */
public class SharingSuccessEvent extends ShareResponseEvent {
    private final String message;

    public SharingSuccessEvent(String message, CombinedSocialMediaPostResponse response) {
        super(response, null);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
