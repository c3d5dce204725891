/*
 * Click listener that only launches the music player via MusicController. Unlike the sibling
 * listener, it leaves the useDradatroMusic setting untouched.
 */
package com.dradatro.android.fragments.drawer;

import android.view.View;

import com.dradatro.android.common.util.MusicController;

class LaunchMusicPlayerListener
    implements android.view.View.OnClickListener
{

    LaunchMusicPlayerListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view)
    {
        MusicController.openMusicPlayer(fragment.getActivity());
    }

    final DrawerSessionFragment fragment;
}
