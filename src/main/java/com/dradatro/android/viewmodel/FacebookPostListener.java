/*
 * Handles the network result of posting a session to Facebook, which ShareOnFacebookCommand
 * starts. Both paths first close the Share.Facebook ElnetecUtils action that the command opened.
 * Success disables the Facebook button, marks the Facebook row SHARED, records tracking, and then
 * writes and sets the session's shared-on-Facebook flag. Failure posts FacebookErrorRunnable,
 * re-enables the button and returns the row to SHARED or OUTSTANDING, depending on whether the
 * session was already shared.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class FacebookPostListener implements NetworkListener
{
    final ShareOnFacebookCommand command;
    /**
     * The varargs given to the command's Invoke; when args[0] is a Boolean, it is the flag
     * reported to tracking.
     */
    final Object[] args;
    
    FacebookPostListener(ShareOnFacebookCommand f, Object[] o)
    {
        super();
        command = f;
        args = o;
    }

    @Override
    public void onSuccess(int status, Object resultObject)
    {
        command.endReportElnetec();
        command.viewModel.setBooleanObservableUI(command.viewModel.isFbUploadEnabled, false);
        command.viewModel.showInProgress(command.viewModel.activity, SocialSharingViewModel.SharingTool.FACEBOOK, SocialSharingViewModel.SharingState.SHARED);
        Log.info("dradatro", "posted successfully!");
        
        // Only a non-null Boolean first argument is used. UploadSucceededRunnable passes true; a
        // null, empty or non-Boolean array reports false.
        if (args != null && args.length > 0 && args[0] != null && args[0] instanceof Boolean)
        {
            DradatroTrackingHelper.getInstance().trackFacebookShare(((Boolean)args[0]).booleanValue());
        }
        else
        {
            DradatroTrackingHelper.getInstance().trackFacebookShare(false);
        }
        // Writes through ContentProviderManager keyed by the local session Id, not the server id,
        // then sets isSharedOnFb to 1, which onError checks later.
        ContentProviderManager.getInstance(command.viewModel.activity).updateSessionTime(1, command.viewModel.sessionModel.Id.get().longValue()); 
        command.viewModel.sessionModel.isSharedOnFb.set(Integer.valueOf(1));
    }

    @Override
    public void onError(int status, Exception ex, String errorText)
    {
        command.endReportElnetec();
        ElnetecUtils.reportError("Share.Facebook.Error", ex);
        command.viewModel.activity.runOnUiThread(new FacebookErrorRunnable(this, status));
        command.viewModel.setBooleanObservableUI(command.viewModel.isFbUploadEnabled, true);
        
        SocialSharingViewModel.SharingState state = SocialSharingViewModel.SharingState.OUTSTANDING;        
        // A failed re-share of a session that is already shared keeps the row at SHARED rather
        // than OUTSTANDING.
        if (command.viewModel.sessionModel.isSharedOnFb.get().intValue() == 1)
        {
            state = SocialSharingViewModel.SharingState.SHARED;
        }
        
        command.viewModel.showInProgress(command.viewModel.activity, SocialSharingViewModel.SharingTool.FACEBOOK, state);
        Log.error("dradatro", "error while posting!", ex);            
    }
}
