/*
 * Routes a click on the lock button to the session fragment's lockScreen; the clicked view is not
 * used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class LockScreenClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        fragment.lockScreen();
    }

    LockScreenClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
