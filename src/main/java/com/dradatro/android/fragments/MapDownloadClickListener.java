/*
 * Forwards a click to SessionMainFragment.startMapDownload for the fragment given at construction;
 * the clicked view is not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class MapDownloadClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.startMapDownload(fragment);
    }

    MapDownloadClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
