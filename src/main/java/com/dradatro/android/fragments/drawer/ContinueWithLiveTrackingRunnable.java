/*
 * Runnable posted to the UI thread that continues via restartWithLiveTracking with true, using the fragment
 * held by the enclosing login listener.
 */
package com.dradatro.android.fragments.drawer;

class ContinueWithLiveTrackingRunnable
    implements Runnable
{

    ContinueWithLiveTrackingRunnable(PublishPermissionLoginListener loginListener)
    {
        listener = loginListener;
    }

    @Override
    public void run()
    {
        DrawerSessionFragment.restartWithLiveTracking(listener.fragment, true);
    }

    final PublishPermissionLoginListener listener;
}
