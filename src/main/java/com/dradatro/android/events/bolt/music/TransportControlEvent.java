package com.dradatro.android.events.bolt.music;

/**
 * The transport controls the music player offers (RemoteControlClient FLAG_KEY_MEDIA_ flags).
 */
public class TransportControlEvent {

    private int transportControlFlags;

    public TransportControlEvent(int transportControlFlags) {
        this.transportControlFlags = transportControlFlags;
    }

    public int getTransportControlFlags() {
        return transportControlFlags;
    }
}
