/*
 * Snapshot of playback that offers only getters. Which fields are filled depends on the
 * constructor used: either all five values are set together, or only the state is.
 */
package com.dradatro.android.events.bolt.music;

/**
 * The playback state of the music player that controls playback (a RemoteControlClient
 * PLAYSTATE_ value), with its position and speed.
 */
public class MusicStateChangedEvent {

    private int state;

    private long stateChangeTimeMs;

    private long currentPosMs;

    private float speed;

    private String remoteControlClientPackage;

    /**
     * Only the state is set here. Both times stay 0, speed stays 0.0f and the package stays null,
     * so a reader cannot tell these defaults from real values.
     */
    public MusicStateChangedEvent(int state) {
        this.state = state;
    }

    public MusicStateChangedEvent(int state, long stateChangeTimeMs, long currentPosMs, float speed, String remoteControlClientPackage) {
        this.state = state;
        this.stateChangeTimeMs = stateChangeTimeMs;
        this.currentPosMs = currentPosMs;
        this.speed = speed;
        this.remoteControlClientPackage = remoteControlClientPackage;
    }

    public int getState() {
        return state;
    }

    public long getStateChangeTimeMs() {
        return stateChangeTimeMs;
    }

    public long getCurrentPosMs() {
        return currentPosMs;
    }

    public float getSpeed() {
        return speed;
    }

    public String getRemoteControlClientPackage() {
        return remoteControlClientPackage;
    }
}
