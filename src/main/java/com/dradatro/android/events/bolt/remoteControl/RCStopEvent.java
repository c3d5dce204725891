package com.dradatro.android.events.bolt.remoteControl;

/**
 * A stop request from a remote control: the session is discarded or saved, with or without
 * asking for additional infos.
 */
public class RCStopEvent {

    private boolean skipAdditionalInfos;

    private boolean discard;

    public RCStopEvent(boolean skipAdditionalInfos, boolean discard) {
        this.skipAdditionalInfos = skipAdditionalInfos;
        this.discard = discard;
    }

    public boolean skipAdditionalInfos() {
        return skipAdditionalInfos;
    }

    public boolean discardSession() {
        return discard;
    }
}
