package com.dradatro.android.events.bolt.music;

/**
 * Tells whether the music tab shows the Google Play Music icon.
 */
public class ChangeMusicTabIconEvent {

    private boolean googlePlayMusicIcon;

    public ChangeMusicTabIconEvent(boolean googlePlayMusicIcon) {
        this.googlePlayMusicIcon = googlePlayMusicIcon;
    }

    public boolean showGooglePlayMusicIcon() {
        return googlePlayMusicIcon;
    }
}
