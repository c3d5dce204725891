package com.zendelia.sdk;

import android.media.MediaPlayer;

/**
 * When the playback of a media source has reached the end of the content being played.
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    /** The parent chrome client instance. */
    private final CustomWebChromeClient chromeClient;

    /**
     * Instantiates a new media completion listener.
     * 
     * @param chromeClient
     *            the parent chrome client instance.
     */
    MediaCompletionListener(CustomWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
    }
}
