/*
 * Routes a click on the close button to the session fragment's onCloseButtonClick; the clicked
 * view is not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class CloseButtonClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        fragment.onCloseButtonClick();
    }

    CloseButtonClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
