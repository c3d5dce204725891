package com.dradatro.android.music.library.player;

/**
 * Restarts the loading of the current song after a failed attempt, unless a load is already in progress.
 */
class RetryRunnable implements Runnable {

	private final MusicPlayer player;

	RetryRunnable(final MusicPlayer musicPlayer) {
		this.player = musicPlayer;
	}

	@Override
	public void run() {
		// Skips the retry if a new load started in the meantime. scheduleRetry clears loading
		// before posting.
		if (!player.loading) {
			player.playCurrent();
		}
	}
}
