/*
 * Maps the status of a failed Facebook post to a dialog and runs on the UI thread after
 * FacebookPostListener.onError. Status -8 offers a Facebook login dialog wired to the view model's
 * authorize listener and records a tracking event. Status -500 and any unlisted status each show
 * an info dialog with a different message, while 1000 and 1001 show nothing. All UI comes from the
 * activity reached through listener.command.viewModel, so that activity must be set when this
 * runs.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class FacebookErrorRunnable implements Runnable
{
    final FacebookPostListener listener;
    /**
     * Status code passed through unchanged from NetworkListener.onError; it selects the switch
     * branch.
     */
    final int status;
    
    FacebookErrorRunnable(FacebookPostListener postListener, int errorStatus)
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
            // The login dialog receives facebookAuthorizeListener, so a successful login from here
            // continues through FacebookAuthorizeListener and FacebookAuthorizedRunnable.
            case -8:
            {
                // Builds the message by inserting the localized Facebook name into the general
                // social-networks error string.
                String network = listener.command.viewModel.activity
                        .getString(R.string.error_share_social_networks_general,
                                listener.command.viewModel.activity.getString(R.string.facebook));
                ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
                Dialogs.showFacebookLoginDialog(
                        listener.command.viewModel.activity,
                        network,
                        R.string.error_share_facebook_title,
                        listener.command.viewModel.facebookAuthorizeListener);
                // track this!
                DradatroTrackingHelper.getInstance().trackFacebookLoginRequired("Upload");
                break;
            }
            // -500 uses the plain network_error text; the default branch below uses
            // network_error_server instead.
            case -500:
                DradatroDialogs.showDialog(
                    listener.command.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.command.viewModel.activity, 
                        R.string.error_share_facebook_title, 
                        R.string.network_error,
                        R.string.ok));
                break;                            
            // These two statuses end without showing any dialog.
            case 1000: 
                break;
            case 1001:
                break;               
            // Every other status, including codes not listed here, falls back to the server error
            // dialog.
            default:
                DradatroDialogs.showDialog(
                    listener.command.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.command.viewModel.activity, 
                        R.string.error_share_facebook_title, 
                        R.string.network_error_server,
                        R.string.ok));
                break;
        }
    }
}
