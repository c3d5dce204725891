/*
 * Forwards a click to SessionMainFragment.toggleDistanceMarkers for the fragment given at
 * construction; the clicked view is not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class DistanceMarkersClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.toggleDistanceMarkers(fragment);
    }

    DistanceMarkersClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
