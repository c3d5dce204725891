package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks the session service to play the playlist with this id; -1 plays none.
 */
public class StartPlaylistEvent extends Event {

    private long playlistId;

    public StartPlaylistEvent(long playlistId) {
        super(3);
        this.playlistId = playlistId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public long getPlaylist() {
        return playlistId;
    }
}
