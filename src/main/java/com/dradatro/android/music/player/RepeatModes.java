/*
 * Repeat settings: off stops after the last song, all wraps around, and song replays the current
 * one.
 */
package com.dradatro.android.music.player;

public final class RepeatModes {

    public static enum RepeatMode {
        off, all, song
    }

}
