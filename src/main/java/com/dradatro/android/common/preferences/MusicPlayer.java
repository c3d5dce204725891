/*
 * Keeps one process-wide playback state that observers can watch: setState writes the volatile
 * field, then calls notifyChanged, so listeners read the new value when notified.
 */
package com.dradatro.android.common.preferences;

import minezo.binding.Observable;

public class MusicPlayer extends Observable<MusicPlayer> {
    private volatile boolean playing = false;
    private volatile PlaybackState2 state = PlaybackState2.STOP;
    private static MusicPlayer instance;

    public enum PlaybackState2 {
        PLAY,
        PAUSE,
        STOP,
        POWERSONG
    }

    private MusicPlayer() {
        super(MusicPlayer.class);
        notifyChanged();
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance; the private
     * constructor already fires one notification.
     */
    public synchronized static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void setState(PlaybackState2 state) {
        this.state = state;
        notifyChanged();
    }
    
    public PlaybackState2 getState() {
        return this.state;
    }

}
