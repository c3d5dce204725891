/*
 * Receives playback state, track metadata, availability and transport flag updates pushed by a
 * music provider.
 */
package com.dradatro.android.musiccontrols;

import android.graphics.Bitmap;

public interface MusicListener {

    void onPlaybackStateChanged(int state);

    void onMetadataChanged(String title, String artist, String album, Bitmap artwork, String appName, String packageName);

    void onAvailabilityChanged(boolean value);

    void onTransportFlagsChanged(int transportFlags);
}
