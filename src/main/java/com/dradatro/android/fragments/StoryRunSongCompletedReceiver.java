/*
 * Broadcast receiver held by a StoryRunningDetailsFragment that calls its resetPlayIcon when a
 * song-completed broadcast arrives; null intents and any other action are ignored.
 */
package com.dradatro.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StoryRunSongCompletedReceiver extends BroadcastReceiver {
    final StoryRunningDetailsFragment fragment;

    StoryRunSongCompletedReceiver(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.dradatro.android.music.SONG_COMPLETED".equals(intent.getAction())) {
            this.fragment.startTrailerAnimation();
        }
    }
}
