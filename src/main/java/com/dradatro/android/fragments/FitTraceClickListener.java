/*
 * Forwards a click to SessionMainFragment.toggleFitTrace for the fragment given at construction;
 * the clicked view is not used.
 */
package com.dradatro.android.fragments;

import android.view.View;

class FitTraceClickListener
    implements View.OnClickListener
{

    final SessionMainFragment fragment;

    @Override
    public void onClick(View view)
    {
        SessionMainFragment.toggleFitTrace(fragment);
    }

    FitTraceClickListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
