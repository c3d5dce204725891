/*
 * Runs on the UI thread after a successful upload and decides which networks to share to. With
 * forceSharing it invokes the Facebook and Twitter share commands for each network whose flag is
 * set. Otherwise each network also needs its auto-share checkbox on, plus a stored Facebook access
 * token or a logged-in Twitter client. Each share gets a new View on the current activity and true
 * as the argument that FacebookPostListener reports to tracking.
 */
package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.common.util.debug.Log;

class UploadSucceededRunnable implements Runnable
{
    final ShareUploadListener listener;
    
    UploadSucceededRunnable(ShareUploadListener l)
    {
        super();
        listener = l;
    }

    @Override
    public void run()
    {
        if (listener.forceSharing)
        {
            Log.info("dradatro", "SocialSharingViewModel, uploadSucceed, autoSharing force all");
            if (listener.shareFb)
            {
                // The new View carries viewModel.activity as its context, so the command's
                // activity check leaves the same activity in place.
                listener.viewModel.shareOnFacebook.Invoke(new View(listener.viewModel.activity), true);
            }
            if (listener.shareTwitter)
            {
                listener.viewModel.shareOnTwitter.Invoke(new View(listener.viewModel.activity), true);                            
            }
        }
        else
        {
            // All three conditions must hold; for example, autoShareFb true with shareFb false
            // shares nothing to Facebook.
            if (listener.viewModel.autoShareFb.get().booleanValue()
                && DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().hasFacebookAccessToken()
                && listener.shareFb)
            {
                // postproc facebook
                listener.viewModel.shareOnFacebook.Invoke(new View(listener.viewModel.activity), true);
                Log.info("dradatro", "SocialSharingViewModel, uploadSucceed, autoSharing fb");
            }

            // Twitter is checked independently of Facebook, so one run can share to both networks.
            if (listener.viewModel.autoShareTwitter.get().booleanValue() && listener.viewModel.twitter.isLoggedIn()
                && listener.shareTwitter)
            {
                // postproc twitter
                listener.viewModel.shareOnTwitter.Invoke(new View(listener.viewModel.activity), true);                            
                Log.info("dradatro", "SocialSharingViewModel, uploadSucceed, autoSharing twitter");
            }
        }
    }
}
