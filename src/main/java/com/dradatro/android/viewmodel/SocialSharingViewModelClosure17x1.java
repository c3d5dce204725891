package com.dradatro.android.viewmodel;

import android.view.View;

/**
 * Runs on the UI thread after a Facebook login: the button text follows the login, and a login
 * started by the share button goes on sharing.
 */
class SocialSharingViewModelClosure17x1 implements Runnable
{
    final SocialSharingViewModelClosure17 listener;

    SocialSharingViewModelClosure17x1(SocialSharingViewModelClosure17 listener)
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
