package com.dradatro.android.events.bolt.remoteControl;

/**
 * A save request from a remote control, with the feeling and surface chosen there.
 */
public class RCSaveSessionEvent {

    private int feeling;

    private int surface;

    public RCSaveSessionEvent(int feeling, int surface) {
        this.feeling = feeling;
        this.surface = surface;
    }

    public int getFeeling() {
        return feeling;
    }

    public int getSurface() {
        return surface;
    }
}
