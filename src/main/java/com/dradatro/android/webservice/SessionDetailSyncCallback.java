/*
 * Handles one session-detail reply during a sync, parsing the body with detailHelper. Every
 * instance shares the static Webservice.lastStatus counter. Each reply, whether it fails or
 * parses, reports progress, compares the counter with noOfSessions and then increments it. The
 * reply that finds them equal sends onSuccess(-4, null) and clears Webservice.activeRequest.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.webservice.callback.HttpRequest;
import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

final class SessionDetailSyncCallback
    implements ResponseCallback
{

    final ResponseParser detailHelper;
    final HttpRequest listener;
    final int noOfSessions;
    final float percentPerSession;

    SessionDetailSyncCallback(ResponseParser detailHelper, HttpRequest listener, float percentPerSession, int noOfSessions)
    {
        this.detailHelper = detailHelper;
        this.listener = listener;
        this.percentPerSession = percentPerSession;
        this.noOfSessions = noOfSessions;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers)
    {
        Webservice.Log.e("WebService", "getSession failed (syncSessions!)", exception);
        // A fixed message key replaces the transport body, so a failed request and a failed parse
        // read the same to the listener.
        listener.onError(code, exception, "sync_single_session_invalid");
        // Progress lies in the band above 30. With percentPerSession 7.0 and lastStatus 3, it
        // reports (int)(21 + 30) = 51.
        listener.updateProgress((int)((float)Webservice.lastStatus * percentPerSession + 30F));
        listener.updateProgress(Webservice.lastStatus, noOfSessions);
        if(Webservice.lastStatus == noOfSessions)
        {
            listener.onSuccess(-4, null);
            Webservice.activeRequest = null;
        }
        Webservice.lastStatus = Webservice.lastStatus + 1;
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers)
    {
        Webservice.Log.d("WebService", "getSession succeed (syncSessions!)");
        RunSessionDetailResponse runsessiondetailresponse = (RunSessionDetailResponse)detailHelper.parse(body);
        if(runsessiondetailresponse == null)
        {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "sync_single_session_invalid");
            listener.updateProgress((int)((float)Webservice.lastStatus * percentPerSession + 30F));
            listener.updateProgress(Webservice.lastStatus, noOfSessions);
            if(Webservice.lastStatus == noOfSessions)
            {
                listener.onSuccess(-4, null);
                Webservice.activeRequest = null;
            }
            Webservice.lastStatus = Webservice.lastStatus + 1;
        } else
        {
            listener.updateProgress((int)((float)Webservice.lastStatus * percentPerSession + 30F));
            listener.updateProgress(Webservice.lastStatus, noOfSessions);
            // The session's own data is delivered before the completion check, so the closing
            // onSuccess(-4, null) comes after the last session's result.
            listener.onSuccess(code, runsessiondetailresponse);
            if(Webservice.lastStatus == noOfSessions)
            {
                listener.onSuccess(-4, null);
                Webservice.activeRequest = null;
            }
            // The increment follows the check, so the check sees the count from before this reply.
            // Since the counter starts at 1, it equals noOfSessions on the last reply.
            Webservice.lastStatus = Webservice.lastStatus + 1;
        }
    }
}
