/*
 * Keeps one shared MusicPlayer for the app, created on the first request.
 */
package com.dradatro.android.music;

import android.content.Context;

import com.dradatro.android.music.library.player.MusicPlayer;

public class DradatroMusicPlayer extends MusicPlayer {

	private static DradatroMusicPlayer instance;

	/**
	 * Instantiates a new music player.
	 * 
	 * @param context
	 *            the context
	 */
	private DradatroMusicPlayer(final Context context) {
		super(context);
	}
	
	/**
	 * Only the first call's context is used. Later calls return the existing player and ignore
	 * their argument.
	 */
	public static DradatroMusicPlayer getInstance(Context context) { 
		if (instance == null) {
			instance = new DradatroMusicPlayer(context);
		} 
		
		return instance;
	}
	
}
