package com.dradatro.android.fragments;

import android.view.View;

/**
 * Click listener that forwards to the fragment's close-button handler.
 */
class SessionMainFragmentClosure15
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        fragment.onCloseButtonClick();
    }

    SessionMainFragmentClosure15(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
