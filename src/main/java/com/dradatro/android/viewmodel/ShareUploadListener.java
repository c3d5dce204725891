/*
 * Handles a session upload and what follows it, as an UploadSessionListener. When a server id
 * arrives it stores the id and marks the session online. On success with code -1 it re-enables the
 * upload button and, if a server id exists, shows the sharing container and posts
 * UploadSucceededRunnable, which uses the three flags to decide on automatic Facebook and Twitter
 * shares. Errors close the SportSession.Upload action, reset the upload row and post
 * UploadErrorRunnable, and a cheering summary in the response is applied through
 * CheeringSummaryRunnable.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.net.UploadSessionListener;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class ShareUploadListener extends UploadSessionListener
{
    final SocialSharingViewModel viewModel;
    /**
     * When true, UploadSucceededRunnable shares to each flagged network without checking the
     * auto-share settings or the logins.
     */
    final boolean forceSharing;
    /**
     * shareFb and shareTwitter gate each network in both the forced path and the automatic path.
     */
    final boolean shareFb;
    final boolean shareTwitter;
    
    ShareUploadListener(SocialSharingViewModel s, boolean b1, boolean b, boolean b2)
    {
        super();
        viewModel = s;
        forceSharing = b1;
        shareFb = b;
        shareTwitter = b2;
    }

    @Override
    public void onSuccess(int code, Object object)
    {
        // The superclass handles the result first; only code -1 runs the follow-up below, and any
        // other code leaves the UI as it is.
        super.onSuccess(code, object);
        if (code == -1)
        {
            DradatroTrackingHelper.getInstance().trackSessionUploaded(viewModel.activity);
            viewModel.setBooleanObservableUI(viewModel.isDradatroUploadEnabled, true);
            viewModel.setBooleanObservableUI(viewModel.showTapToUpload, false);                    
            // The id comes from onServerSessionIdReceived; without a positive id, the container
            // stays hidden and no automatic share runs.
            if (viewModel.sessionModel.serverSessionId.get().longValue() > 0)
            {
                viewModel.setBooleanObservableUI(viewModel.isContainerVisible, true);
                Log.info("dradatro", "SocialSharingViewModel, uploadSucceed");
                viewModel.hasDradatroUploadSucceeded.set(Boolean.valueOf(true));
                viewModel.activity.runOnUiThread(new UploadSucceededRunnable(this));
            }
        }
    }
    
    /**
     * Called when a server session ID has been received.
     */
    @Override
    protected void onServerSessionIdReceived(int serverSessionId)
    {
        // The int is widened to Long for the observable; the share commands read it and refuse to
        // share while it is below 1.
        viewModel.sessionModel.serverSessionId.set(Long.valueOf(serverSessionId));
        viewModel.sessionModel.isOnline.set(Integer.valueOf(1));
    }
    
    @Override
    protected void onUploadComplete()
    {
        // The upload action is closed here on completion, and also in onError.
        ElnetecUtils.leaveAction("SportSession.Upload");
        viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.DRADATRO, SocialSharingViewModel.SharingState.SHARED);
        viewModel.showUploadNotification(viewModel.activity);
    }

    @Override
    public void onError(int status, Exception ex, String errorText)
    {
        // The action is closed before the superclass handles the error.
        ElnetecUtils.leaveAction("SportSession.Upload");
        super.onError(status, ex, errorText);
        viewModel.setBooleanObservableUI(viewModel.isDradatroUploadEnabled, true);
        viewModel.showInProgress(viewModel.activity, SocialSharingViewModel.SharingTool.DRADATRO, SocialSharingViewModel.SharingState.OUTSTANDING);
        viewModel.activity.runOnUiThread(new UploadErrorRunnable(this, status));
    }

    @Override
    protected long getInternalId()
    {
        // Returns the local database id, which is separate from the server session id.
        return viewModel.sessionModel.Id.get().longValue();
    }

    @Override
    protected Context getContext()
    {
        return viewModel.activity;
    }

    @Override
    protected void postProcessUpload(RunSessionUploadResponse response)
    {
        // A response without a cheering summary leaves the cheering count untouched.
        if (response.getCheeringSummary() != null)
        {
            // get the no of cheerings here!
            viewModel.activity.runOnUiThread(new CheeringSummaryRunnable(this, response));
        }            
    }
}
