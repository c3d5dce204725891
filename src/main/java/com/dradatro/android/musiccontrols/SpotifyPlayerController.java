package com.dradatro.android.musiccontrols;

import android.content.Context;

/**
 * Controls the Spotify app like any other player, through its media session (see
 * {@link GenericMusicProvider}); its source type is 1.
 */
public class SpotifyPlayerController extends GenericMusicProvider
{
    public static final String PACKAGE_NAME = "com.spotify.music";

    public SpotifyPlayerController(Context context)
    {
        super(context, PACKAGE_NAME);
    }

    /** Reads the installed app's label again, e.g. after it was installed meanwhile. */
    public void initialize()
    {
        loadAppLabel();
    }

    @Override
    public int getSourceType()
    {
        return 1;
    }
}
