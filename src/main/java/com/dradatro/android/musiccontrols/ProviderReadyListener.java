/*
 * Notified after the provider's root browse has decided workingOut.
 */
package com.dradatro.android.musiccontrols;

public interface ProviderReadyListener {
    void onReady(GooglePlayMusicProvider gpm, boolean workingOut);
}
