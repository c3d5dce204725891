package com.dradatro.android.common.sharing.events;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;

import com.dradatro.android.common.sharing.ShareTarget;

/**
 * The server answered a share with the texts and links to post; target is the share target the
 * answer is meant for, or null.
 */
public class ShareResponseEvent {
    private final CombinedSocialMediaPostResponse response;
    private final ShareTarget target;

    public ShareResponseEvent(CombinedSocialMediaPostResponse response, ShareTarget target) {
        this.response = response;
        this.target = target;
    }

    public CombinedSocialMediaPostResponse getResponse() {
        return response;
    }

    public ShareTarget getTarget() {
        return target;
    }
}
