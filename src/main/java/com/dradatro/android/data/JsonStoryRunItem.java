package com.dradatro.android.data;

/**
 * A story run's version in one language, from the metadata feed.
 */
public class JsonStoryRunItem {

    public String language;
    public String videoTrailerUrl;
    public String voiceOverArtist;
}
