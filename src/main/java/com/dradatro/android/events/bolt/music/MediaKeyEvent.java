package com.dradatro.android.events.bolt.music;

/**
 * Asks the music player to act on a media key (a KeyEvent key code).
 */
public class MediaKeyEvent {

    private int keyCode;

    public MediaKeyEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
