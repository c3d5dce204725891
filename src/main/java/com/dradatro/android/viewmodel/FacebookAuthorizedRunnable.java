package com.dradatro.android.viewmodel;

import android.view.View;

/**
 * Runs on the UI thread after a Facebook login: the button text follows the login, and a login
 * started by the share button goes on sharing.
 */
class FacebookAuthorizedRunnable implements Runnable
{
    final FacebookAuthorizeListener listener;

    FacebookAuthorizedRunnable(FacebookAuthorizeListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void run()
    {
        SocialSharingViewModel viewModel = listener.viewModel;
        if (viewModel.startFacebookSharingAfterConnect)
        {
            viewModel.shareOnFacebook.Invoke(new View(viewModel.activity));
        }
    }
}
