package com.dradatro.android.music.library.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handle headset change broadcasts. Pauses on unplugging if activated.
 * 
 * 
 */
class HeadsetReceiver extends BroadcastReceiver {

	/** the player to manipulate. */
	final MusicPlayer player;

	/**
	 * Instantiates a new headset receiver.
	 * 
	 * @param musicPlayer
	 *            the player
	 */
	HeadsetReceiver(final MusicPlayer musicPlayer) {
		player = musicPlayer;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final int state = intent.getIntExtra("state", -1);
		// State 0 in the headset broadcast means unplugged. A missing extra gives -1 and is
		// ignored.
		if (player.pauseOnUnplug && state == 0) {
			player.pause();
		}
	}

}
