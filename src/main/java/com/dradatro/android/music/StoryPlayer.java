/*
 * Single shared player that adds an isStoryRun extra to every progress and song-completed
 * broadcast, telling whether playback was started by playStory. It passes false to the base
 * constructor, so it never becomes the media-button target.
 */
package com.dradatro.android.music;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.music.player.MusicPlayer;
import com.dradatro.android.music.player.Song;

import java.util.List;

public class StoryPlayer extends MusicPlayer {

    /**
     * Set by the first getInstance call; later calls return it and ignore their context.
     */
    private static StoryPlayer instance;

    private boolean storyRun;

    private StoryPlayer(Context context) {
        super(context, false);
    }

    public static StoryPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new StoryPlayer(context);
        }
        return instance;
    }

    @Override
    public void playList(List<? extends Song> newSongList, int start) {
        storyRun = false;
        super.playList(newSongList, start);
    }

    public void playStory(Song story) {
        playSingle(story);
        // This must follow playSingle, because playSingle goes through the overridden playList,
        // which clears the flag.
        storyRun = true;
    }

    @Override
    protected void decorateCompletedIntent(Intent intent) {
        intent.putExtra("isStoryRun", storyRun);
        super.decorateCompletedIntent(intent);
    }

    @Override
    protected void decorateProgressIntent(Intent intent) {
        intent.putExtra("isStoryRun", storyRun);
        super.decorateProgressIntent(intent);
    }
}
