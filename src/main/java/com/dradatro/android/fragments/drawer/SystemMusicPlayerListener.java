package com.dradatro.android.fragments.drawer;

import android.view.View;

import com.dradatro.android.common.util.MusicController;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Switches back to the system music player by clearing the Dradatro Music setting first.
 */
class SystemMusicPlayerListener implements View.OnClickListener {
    final DrawerSessionFragment fragment;

    SystemMusicPlayerListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view) {
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.set(false);
        MusicController.openMusicPlayer(fragment.getActivity());
    }
}
