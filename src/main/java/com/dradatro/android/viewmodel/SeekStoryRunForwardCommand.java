/*
 * Command that skips the story-run audio 30000 ms ahead through the shared music player; it is
 * ignored while the session is paused.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.music.DradatroMusicPlayer;

import minezo.binding.Command;

class SeekStoryRunForwardCommand extends Command {
    SeekStoryRunForwardCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (!viewModel.isSessionPaused()) {
            DradatroMusicPlayer player = DradatroMusicPlayer.getInstance(viewModel.activity);
            player.seekBy(30000);
            // storyRunProgress is not updated by this command, so the flag follows the last
            // progress the model held and turns off only when that reads 100.
            viewModel.storyRunSeekForwardAvailable.set(Boolean.valueOf(viewModel.storyRunProgress.get().intValue() != 100));
        }

    }

    final CurrentSessionViewModel viewModel;
}
