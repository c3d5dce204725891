/*
 * Forwards a click to SessionMainFragment.toggleAlignNorth for the fragment given at construction;
 * the clicked view is not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class AlignNorthClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.toggleAlignNorth(fragment);
    }

    AlignNorthClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
