/*
 * Shows the Google+ share error dialog on the UI thread for the status passed from
 * GplusPostListener.onError. Status -500 gets the network_error message and every other status
 * gets network_error_server, both under the Google+ error title.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class GplusErrorRunnable implements Runnable
{
    final GplusPostListener listener;
    final int status;
    
    GplusErrorRunnable(GplusPostListener postListener, int errorStatus)
    {
        super();
        listener = postListener;
        status = errorStatus;
    }

    @Override
    public void run()
    {
        switch (status)
        {
            case -500:
                DradatroDialogs.showDialog(
                    listener.command.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.command.viewModel.activity, 
                        R.string.error_share_gplus_title, 
                        R.string.network_error,
                        R.string.ok));
                break;
            // Unlike the Facebook variant, no status is passed over without a dialog; every
            // unlisted code ends here.
            default:
                DradatroDialogs.showDialog(listener.command.viewModel.activity, 
                                          DradatroDialogs.createInfoDialog(
                                              listener.command.viewModel.activity, 
                                              R.string.error_share_gplus_title,
                                              R.string.network_error_server,
                                              R.string.ok));
                break;
        }
    }
}
