/*
 * Bundles the now-playing song into one value. The constructor sets all five fields and no method
 * changes them afterwards, so a listener reads the song as it was when the event was built.
 */
package com.dradatro.android.events.bolt.music;

import android.graphics.Bitmap;

/**
 * The song the music player plays: title, artist, album and artwork, with the package of the
 * player.
 */
public class MusicMetadataChangedEvent {

    private String remoteClientPackage;

    private String title;

    private String artist;

    private String album;

    /**
     * Holds the same Bitmap object the caller passed, not a copy.
     */
    private Bitmap artwork;

    public MusicMetadataChangedEvent(String remoteClientPackage, String title, String artist, String album, Bitmap artwork) {
        this.remoteClientPackage = remoteClientPackage;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.artwork = artwork;
    }

    public String getRemoteClientPackage() {
        return remoteClientPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public Bitmap getArtwork() {
        return artwork;
    }
}
