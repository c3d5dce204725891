package com.dradatro.android.events.bolt;

/**
 * How far the session setup panel is opened, from 0 to 1.
 */
public class SessionSetupAnimationEvent {

    private float progress;

    public SessionSetupAnimationEvent(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
