/*
 * Binding command that posts the current session to Google+. After adopting the invoking view's
 * Activity, it rejects sessions without a server id. It then opens the Share.Gplus action, shows
 * progress and sends the session detail through GplusHelper with a GplusPostListener, which closes
 * the action on either outcome.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.gplus.GplusHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import minezo.binding.Command;

class ShareOnGplusCommand extends Command
{
    final SocialSharingViewModel viewModel;
    
    ShareOnGplusCommand(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    final void endReportElnetec()
    {
        ElnetecUtils.leaveAction("Share.Gplus");        
    }
    
    @Override
    public void Invoke(View view, Object... args)
    {
        if (view != null && view.getContext() != null && view.getContext() instanceof Activity)
        {
            // take the activity from the view
            viewModel.activity = (Activity)view.getContext();
        }
        
        // Same guard as the Facebook command: below 1 it shows the toast and sets the Google+ row
        // to OUTSTANDING.
        if (viewModel.sessionModel.serverSessionId.get().longValue() < 1)
        {
            viewModel.toastHandler.sendEmptyMessage(R.string.uploadsession_share_tw_error_tiny);
            viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.GPLUS, SocialSharingViewModel.SharingState.OUTSTANDING);
            return;
        }

        // No login check happens here, unlike the Facebook path, and the share button stays
        // enabled.
        ElnetecUtils.enterAction("Share.Gplus");
        
        // show progress bar
        // don't disable any button here...
        viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.GPLUS, SocialSharingViewModel.SharingState.IN_PROGRESS);
        
        // post session
        boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
        GplusHelper.sendSessionDetail(viewModel.sessionModel, isMetric, false, new GplusPostListener(this));
        // Tracking is recorded as soon as the request is sent, before any response arrives.
        DradatroTrackingHelper.getInstance().trackGplusShare();
    }
}
