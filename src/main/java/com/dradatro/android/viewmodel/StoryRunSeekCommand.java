/*
 * Seeks the story-run audio to a percent given by the view, only while a story run is active and
 * the session is not paused. If nothing plays, the story file is loaded first. Afterwards the
 * player's duration and position are copied into the view model.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.music.DradatroMusicPlayer;
import com.dradatro.android.music.library.player.MusicFile;

import minezo.binding.Command;

class StoryRunSeekCommand extends Command {
    StoryRunSeekCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.storyRunActive.get().booleanValue() && !viewModel.isSessionPaused()) {
            // The first argument is the seek position in percent
            int percent = ((Integer) args[0]).intValue();
            DradatroMusicPlayer player = DradatroMusicPlayer.getInstance(viewModel.activity);
            if (!player.isPlaying()) {
                player.playFile(new MusicFile(viewModel.storyRunAudioFile.get()));
            }

            player.seekToPercent(percent);
            long duration = player.getDuration();
            long position = player.getCurrentPosition();
            viewModel.updateStoryRunModelValues(duration, position, true);
            // Forward seeking is turned off only for exactly 100 percent. Unlike the skip
            // commands, this uses the requested percent, not storyRunProgress.
            viewModel.storyRunSeekForwardAvailable.set(Boolean.valueOf(percent != 100));
        }

    }

	final CurrentSessionViewModel viewModel;
}
