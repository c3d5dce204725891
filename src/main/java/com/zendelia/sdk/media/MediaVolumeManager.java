/*
 * Lazily created single instance that passes left and right volume levels to a given MediaPlayer.
 */
package com.zendelia.sdk.media;

import android.media.MediaPlayer;

public class MediaVolumeManager {
	
	private static MediaVolumeManager mediaVolumeManager;
	
	private MediaVolumeManager(){
		
	}
	
	public static MediaVolumeManager getInstance(){
		if(mediaVolumeManager == null)
			mediaVolumeManager = new MediaVolumeManager();
		
		return mediaVolumeManager;
	}
	
	public void setVolume(float leftVolume, float rightVolume, MediaPlayer mediaPlayer){
		// The values go straight to MediaPlayer, which takes each as a scalar from 0.0 to 1.0.
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

}
