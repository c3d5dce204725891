/*
 * Facebook login listener that treats failure and success alike. Both call refreshAfterLogin,
 * which posts a Runnable to the UI thread that continues via restartWithLiveTracking with true.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.facebook.FacebookLoginListener;

class PublishPermissionLoginListener
    implements FacebookLoginListener
{

    PublishPermissionLoginListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onLoginFailed(boolean userCancelled, Exception exception)
    {
        refreshAfterLogin();
    }

    @Override
    public void onLoginSucceeded(String fbAccessToken, long fbAccessTokenExpirationTime)
    {
        refreshAfterLogin();
    }

    private void refreshAfterLogin()
    {
        // Skips the post when the fragment has no activity or the activity is finishing, so
        // nothing runs against a detached fragment.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            fragment.getActivity().runOnUiThread(new ContinueWithLiveTrackingRunnable(this));
        }
    }

    final DrawerSessionFragment fragment;
}
