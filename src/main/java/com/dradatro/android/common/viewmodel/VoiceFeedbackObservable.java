/*
 * Single shared holder for the voice-feedback playback state, whose observers are notified through
 * notifyChanged when the state changes. It starts in STOP. Volume is not stored here; it is read
 * from the settings view model on each call.
 */
package com.dradatro.android.common.viewmodel;

import minezo.binding.Observable;

public class VoiceFeedbackObservable extends Observable<VoiceFeedbackObservable> {

    public enum PlaybackState {
        PLAY,
        PAUSE,
        STOP,
        POWERSONG,
    }

    private volatile PlaybackState playbackState;

    private static VoiceFeedbackObservable instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VoiceFeedbackObservable getInstance() {
        if (instance == null) {
            instance = new VoiceFeedbackObservable();
        }
        return instance;
    }

    private VoiceFeedbackObservable() {
        super(VoiceFeedbackObservable.class);
        playbackState = PlaybackState.STOP;
        // Notifies observers once with the initial STOP state.
        notifyChanged();
    }

    public void setPlaybackState(PlaybackState playbackState) {
        // Setting the same state again does not notify observers.
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyChanged();
        }
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }
    
    public int getVolume(){
    	// Reads the volume on each call, so it always reflects the current settings.
    	return ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.get();
    }
}
