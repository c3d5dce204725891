/*
 * Runs once on the first global layout after it is added: it removes itself from the observer it
 * was given, then asks the session fragment to update its map action icons.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class MapActionIconsLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final SessionMainFragment fragment;
    final ViewTreeObserver observer;

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout()
    {
        // A dead observer can no longer be changed, so removal is skipped, but the icons are still
        // updated.
        if (observer.isAlive())
        {
            // removeOnGlobalLayoutListener is only available from API 16 on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                observer.removeGlobalOnLayoutListener(this);
            } else
            {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
        fragment.updateMapActionIcons();
    }

    MapActionIconsLayoutListener(SessionMainFragment fragment, ViewTreeObserver observer)
    {
        this.fragment = fragment;
        this.observer = observer;
    }
}
