package com.dradatro.android.fragments;

import android.view.View;

/**
 * Click listener that forwards the click to a fragment helper.
 */
class MapDownloadClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.access$5100(fragment);
    }

    MapDownloadClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
