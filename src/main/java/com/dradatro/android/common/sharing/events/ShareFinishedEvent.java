package com.dradatro.android.common.sharing.events;

import com.dradatro.android.common.sharing.data.SharingData;

/**
 * A share has finished; the listener gets the shared data, and with flag set the message is the
 * text to show.
 */
public class ShareFinishedEvent {

    public interface Listener {
        void onSharingFinished(SharingData sharingData);
    }

    public final Listener listener;
    public final boolean flag;
    public final String message;

    public ShareFinishedEvent(Listener listener, boolean flag, String message) {
        this.listener = listener;
        this.flag = flag;
        this.message = message;
    }
}
