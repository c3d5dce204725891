/*
 * Binding command that starts a Facebook post of the current session. It first adopts the invoking
 * view's Activity and then takes one of three paths. With no server session id it shows a toast
 * and resets the Facebook row; when not logged in to Facebook it sets
 * startFacebookSharingAfterConnect and triggers the login command. Otherwise it opens the
 * Share.Facebook action, disables the button, shows progress and posts the session summary;
 * FacebookPostListener calls endReportElnetec in both of its callbacks to close that action.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.webservice.WebserviceHelper;

import minezo.binding.Command;

class ShareOnFacebookCommand extends Command
{
    final SocialSharingViewModel viewModel;
    
    ShareOnFacebookCommand(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }
    
    /**
     * Closes the Share.Facebook action opened in Invoke; FacebookPostListener calls it from both
     * onSuccess and onError.
     */
    final void endReportElnetec()
    {
        ElnetecUtils.leaveAction("Share.Facebook");        
    }
    
    @Override
    public void Invoke(View view, Object... args)
    {
        // Only an Activity context replaces the stored activity. The synthetic views from
        // UploadSucceededRunnable are built on viewModel.activity, so they keep the same activity.
        if (view != null && view.getContext() != null && view.getContext() instanceof Activity)
        {
            // take the activity from the view
            viewModel.activity = (Activity)view.getContext();
        }
        
        // A server id below 1 means the upload has not yet produced an id, so there is nothing to
        // share. For example, 0 shows the tiny share error toast and leaves the row OUTSTANDING.
        if (viewModel.sessionModel.serverSessionId.get().longValue() < 1)
        {
            viewModel.toastHandler.sendEmptyMessage(R.string.uploadsession_share_tw_error_tiny);
            viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.FACEBOOK, SocialSharingViewModel.SharingState.OUTSTANDING);
            return;
        }
        // check if (still) logged in to facebook
        else if (!FacebookApp.isLoggedIn(viewModel.activity))
        {
            // remember to post after successfull login
            viewModel.startFacebookSharingAfterConnect = true;

            // if not, show the login dialog
            viewModel.facebookLoginLogout.Invoke(view);

            // Nothing is posted on this call; the flag set above is the only record that a share
            // is pending.
            return;
        }
        else
        {
            // already logged in, share right away
            viewModel.startFacebookSharingAfterConnect = false;
            
            // The tracked action is opened before any UI change, and FacebookPostListener closes
            // it through endReportElnetec.
            ElnetecUtils.enterAction("Share.Facebook");
            // disable fb button
            viewModel.setBooleanObservableUI(viewModel.isFbUploadEnabled, false);
            // show progress bar
            viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.FACEBOOK, SocialSharingViewModel.SharingState.IN_PROGRESS);
            
            // Units for the post come from the global general settings, not from the session.
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            // Session statistics are passed in this fixed order with null as the third argument,
            // and the long server session id is cast to int for the helper.
            WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> shareHelper = WebserviceDataWrapper.createSocialMediaPostHelper(
                    (int) viewModel.sessionModel.serverSessionId.get().longValue(), 
                    isMetric, 
                    null, 
                    viewModel.sessionModel.startTime.get().longValue(), 
                    viewModel.sessionModel.endTime.get().longValue(),
                    viewModel.sessionModel.duration.get().intValue(),
                    viewModel.sessionModel.pause.get().intValue(),
                    viewModel.sessionModel.maxSpeed.get().floatValue(),
                    viewModel.sessionModel.distance.get().intValue(),
                    viewModel.sessionModel.calories.get().intValue(),
                    viewModel.sessionModel.elevationGain.get().intValue(),
                    viewModel.sessionModel.elevationLoss.get().intValue());

            // args is forwarded so that FacebookPostListener can report the Boolean flag, which is
            // true when UploadSucceededRunnable invokes the command.
            FacebookApp.postActivity(viewModel.activity, shareHelper, new FacebookPostListener(this, args));
        }
    }
}
