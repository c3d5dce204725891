package com.dradatro.android.viewmodel;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Shows the Twitter network error dialog; it is built from the Twitter share command
 * (ShareOnTwitterCommand) and expected to run on the UI thread.
 */
class TwitterShareErrorRunnable implements Runnable
{
    final ShareOnTwitterCommand command;
    
    TwitterShareErrorRunnable(ShareOnTwitterCommand t)
    {
        super();
        command = t;
    }

    @Override
    public void run()
    {
        DradatroDialogs.showDialog(
            command.viewModel.activity, 
            DradatroDialogs.createInfoDialog(
                command.viewModel.activity, 
                R.string.error_share_twitter_title, 
                R.string.network_error,
                R.string.ok));
    }
}
