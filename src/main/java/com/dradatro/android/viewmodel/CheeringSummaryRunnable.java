/*
 * Copies the cheering count from an upload response into the session model's cheerings observable.
 * ShareUploadListener posts it to the UI thread only when the response carries a cheering summary.
 */
package com.dradatro.android.viewmodel;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

class CheeringSummaryRunnable implements Runnable
{
    final ShareUploadListener listener;
    final RunSessionUploadResponse response;
    
    CheeringSummaryRunnable(ShareUploadListener l, RunSessionUploadResponse r)
    {
        super();
        listener = l;
        response = r;
    }

    @Override
    public void run()
    {
        listener.viewModel.sessionModel.cheerings.set(response.getCheeringSummary().getNoOfCheerings());                
    }
}
