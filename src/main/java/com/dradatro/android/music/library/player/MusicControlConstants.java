package com.dradatro.android.music.library.player;

public final class MusicControlConstants {

	/**
	 * Order of the repeat modes: none, the whole playlist, or the current track.
	 */
	public enum RepeatMode {
		/** no repeat. */
		off,
		/** repeat playlist. */
		all,
		/** repeat the current track. */
		song;
	}
}
