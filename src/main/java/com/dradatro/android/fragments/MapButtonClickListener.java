/*
 * Routes a click on the map button to the session fragment's onMapButtonClick; the clicked view is
 * not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class MapButtonClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        fragment.onMapButtonClick();
    }

    MapButtonClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
