/*
 * Feeds each touch on its view to the given gesture detector, whose callbacks act on the session
 * screen.
 */
package com.dradatro.android.fragments;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

class GestureDetectorTouchListener
    implements View.OnTouchListener
{

    final SessionMainFragment fragment;
    final GestureDetectorCompat gestureDetector;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        gestureDetector.onTouchEvent(motionEvent);
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after the detector has seen it.
        return false;
    }

    GestureDetectorTouchListener(SessionMainFragment fragment, GestureDetectorCompat gestureDetector)
    {
        this.fragment = fragment;
        this.gestureDetector = gestureDetector;
    }
}
