package com.dradatro.android.music.library.player;

import android.os.Handler;

import com.dradatro.android.music.library.player.MusicPlayer.DuckingState;

/**
 * The runnable used for ducking.
 * <p>
 * 
 */
 class VolumeRunnable implements Runnable {

	/** The {@link MusicPlayer} to control the volume. */
	final MusicPlayer player;

	/** the handler driving the runnable. */
	final Handler handler;

	/**
	 * Instantiates a new volume runnable.
	 * 
	 * @param player
	 *            the {@link MusicPlayer}
	 * @param handler
	 *            the handler
	 */
	VolumeRunnable(final MusicPlayer player, final Handler handler) {
		this.player = player;
		this.handler = handler;
	}

	@Override
	public void run() {
		// update the volume
		player.volume += player.duckStep;
		if (player.volume < 0.3f) {
			player.volume = 0.3f;
		} else if (player.volume > 1f) {
			player.volume = 1f;
		}
		if (player.mediaPlayer != null) {
			player.mediaPlayer.setVolume(player.volume, player.volume);
		}

		// if the ducking is not at the desired level, yet, repost ourselves
		if (player.duckingState.equals(DuckingState.DUCKING) && player.volume > 0.3f || player.duckingState.equals(DuckingState.RESET_DUCKING)
				&& player.volume < 1f) {
			handler.postDelayed(this, 20);
		} else
		// update the state
		if (player.duckingState.equals(DuckingState.DUCKING)) {
			player.duckingState = DuckingState.DUCKED;
		} else if (player.duckingState.equals(DuckingState.RESET_DUCKING)) {
			player.duckingState = DuckingState.NORMAL;
		}
	}
}
