package com.dradatro.android.events.bolt.music;

/**
 * Asks the music listener to post the current music state again.
 */
public class PostCurrentMusicStateEvent {
}
