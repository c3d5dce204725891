/*
 * Gesture listener that treats a single tap as a press of the session fragment's map button, then
 * returns the superclass result, which is false.
 */
package com.dradatro.android.fragments;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final SessionMainFragment fragment;

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        fragment.onMapButtonClick();
        return super.onSingleTapUp(motionEvent);
    }

    SingleTapGestureListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
