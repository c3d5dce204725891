/*
 * Contract for a component that picks the active music provider and shows its state, flags and
 * messages.
 */
package com.dradatro.android.musiccontrols;

public interface MusicProviderSelector {

    void selectProvider(MusicProvider provider, int sessionId);

    void clear();

    void showMessage(int textId, String button);

    void setState(int state);

    void setTransportFlags(int flags);

    void setRepeatMode(int repeatMode);

    MusicProvider getProvider();
}
