/*
 * Click listener for the other music choice. It turns useDradatroMusic off and launches the
 * player through MusicController, the counterpart of the listener that opens Dradatro Music.
 */
package com.dradatro.android.fragments.drawer;

import android.view.View;

import com.dradatro.android.common.util.MusicController;
import com.dradatro.android.viewmodel.DradatroViewModel;

class OtherMusicPlayerListener
    implements android.view.View.OnClickListener
{

    OtherMusicPlayerListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view)
    {
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.set(Boolean.valueOf(false));
        MusicController.openMusicPlayer(fragment.getActivity());
    }

    final DrawerSessionFragment fragment;
}
