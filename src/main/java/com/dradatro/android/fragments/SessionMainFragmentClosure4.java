package com.dradatro.android.fragments;

import android.view.View;

/**
 * Click listener that forwards the click to a fragment helper.
 */
class SessionMainFragmentClosure4
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.access$3200(fragment);
    }

    SessionMainFragmentClosure4(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
