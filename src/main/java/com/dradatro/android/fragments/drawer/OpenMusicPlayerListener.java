/*
 * Opens the music player through MusicController and leaves the music settings unchanged.
 */
package com.dradatro.android.fragments.drawer;

import android.view.View;

import com.dradatro.android.common.util.MusicController;

class OpenMusicPlayerListener implements View.OnClickListener {
    final DrawerSessionFragment fragment;

    OpenMusicPlayerListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view) {
        MusicController.openMusicPlayer(fragment.getActivity());
    }
}
