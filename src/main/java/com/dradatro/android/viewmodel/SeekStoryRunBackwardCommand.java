/*
 * Command that moves the story-run audio 30 seconds back through the shared music player, and does
 * nothing while the session is paused. If nothing is playing, it loads the story audio file and
 * positions it 30000 ms before storyRunDuration. In both cases it resumes playback if needed and
 * then refreshes whether forward seeking is offered.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.music.DradatroMusicPlayer;
import com.dradatro.android.music.library.player.MusicFile;

import minezo.binding.Command;

class SeekStoryRunBackwardCommand extends Command {
    SeekStoryRunBackwardCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (!viewModel.isSessionPaused()) {
            DradatroMusicPlayer player = DradatroMusicPlayer.getInstance(viewModel.activity);
            // Jump back 30 seconds; when nothing plays, load the story audio first
            if (player.isPlaying()) {
                player.seekBy(-30000);
            } else {
                player.playFile(new MusicFile(viewModel.storyRunAudioFile.get()));
                // For example, a storyRunDuration of 600000 ms starts playback at 570000 ms.
                player.seekTo(viewModel.storyRunDuration.get().intValue() - 30000);
            }

            if (!player.isPlaying()) {
                player.resume();
            }

            // Forward seeking stays available unless storyRunProgress reads exactly 100. That
            // value is whatever the model last held, since this command does not update it.
            viewModel.storyRunSeekForwardAvailable.set(Boolean.valueOf(viewModel.storyRunProgress.get().intValue() != 100));
        }

    }

    final CurrentSessionViewModel viewModel;
}
