/*
 * Base for music sources. Subclasses push updates to a shared listener and implement start, stop,
 * transport commands and identification.
 */
package com.dradatro.android.musiccontrols;

import android.app.Activity;
import android.content.Intent;

public abstract class MusicProvider {

    /**
     * Package-private, so subclasses call it directly. It stays null until setListener runs.
     */
    MusicListener listener;

    public void setListener(MusicListener listener) {
        this.listener = listener;
    }

    public abstract void start(int sessionId);

    public abstract void stop();

    public abstract void playPause();

    public abstract void skipNext();

    public abstract void skipPrevious();

    public abstract int getSourceType();

    public abstract String getPackageName();

    public abstract boolean isRemote();

    public abstract Intent getLaunchIntent(Activity activity);
}
