package com.zendelia.sdk;

import android.media.MediaPlayer;

/**
 * Listener that will handle media errors.
 */
class MediaErrorListener implements MediaPlayer.OnErrorListener {

    /** The parent chrome client instance. */
    private final CustomWebChromeClient chromeClient;

    /**
     * Instantiates a new media error listener.
     * 
     * @param chromeClient
     *            the parent chrome client instance.
     */
    MediaErrorListener(CustomWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
