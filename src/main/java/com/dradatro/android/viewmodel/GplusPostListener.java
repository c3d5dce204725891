/*
 * Receives the server's answer to a Google+ share request sent by ShareOnGplusCommand, and both
 * callbacks first close the Share.Gplus action. On success the response goes to
 * GplusHelper.shareToGplus, which continues the share on the device. On error a dialog is posted
 * to the UI thread and the Google+ row returns to SHARED or OUTSTANDING.
 */
package com.dradatro.android.viewmodel;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.gplus.GplusHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class GplusPostListener implements NetworkListener
{
    final ShareOnGplusCommand command;
    
    GplusPostListener(ShareOnGplusCommand g)
    {
        super();
        command = g;                
    }

    @Override
    public void onSuccess(int status, Object resultObject)
    {
        command.endReportElnetec();
        // A result of any other type, or null, is ignored, and this path leaves the progress state
        // set by the command unchanged.
        if (resultObject instanceof GplusPostResponse)
        {
            GplusHelper.shareToGplus(command.viewModel.activity, (GplusPostResponse) resultObject);
        }
    }

    @Override
    public void onError(int status, Exception ex, String errorText)
    {
        command.endReportElnetec();
        ElnetecUtils.reportError("Share.Gplus.Error", ex);
        command.viewModel.activity.runOnUiThread(new GplusErrorRunnable(this, status));
        
        SocialSharingViewModel.SharingState state = SocialSharingViewModel.SharingState.OUTSTANDING;
        
        // isSharedOnGPlus equal to 1 records an earlier share, so the row keeps showing SHARED
        // after this failure.
        if (command.viewModel.sessionModel.isSharedOnGPlus.get().intValue() == 1)
        {
            state = SocialSharingViewModel.SharingState.SHARED;
        }
        
        command.viewModel.showInProgress(command.viewModel.activity, SocialSharingViewModel.SharingTool.GPLUS, state);
        
        Log.error("dradatro", "error while posting on gplus! status: " + status + ", message: " + errorText, ex);            
    }
}
