/*
 * Handles the reply for one session's detail download during a sync. All such callbacks share the
 * static Webservice.sessionSyncCounter. Every reply, good or bad, reports progress and then
 * increments the counter, and the reply that finds the counter equal to sessionCount sends the
 * final onSuccess(-4, null) and ends the sync.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;

import java.util.Hashtable;

class SyncSessionDetailHttpCallback
  implements HttpCallback
{
  final SyncListHttpCallback parent;
  /**
   * Share of the band from 30 to 100 for each session, computed by the parent as 70 /
   * sessionCount.
   */
  final float progressStep;
  final int sessionCount;

  SyncSessionDetailHttpCallback(SyncListHttpCallback parent, float progressStep, int sessionCount)
  {
    this.parent = parent;
    this.progressStep = progressStep;
    this.sessionCount = sessionCount;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "getSession failed (syncSessions!)", exception);
    this.parent.listener.onError(httpStatus, exception, "sync_single_session_invalid");
    // Progress is 30 plus the counter times the step, truncated to int. With 4 sessions the step
    // is 17.5, so counter 2 gives 65 and counter 4 gives 100.
    this.parent.listener.updateProgress((int)(30.0F + Webservice.sessionSyncCounter * this.progressStep));
    this.parent.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
    // The comparison uses the counter before the increment at the end, so moving that increment
    // above this check would change which reply ends the sync.
    if (Webservice.sessionSyncCounter == this.sessionCount)
    {
      this.parent.listener.onSuccess(-4, null);
      Webservice.endSync();
    }
    Webservice.sessionSyncCounter++;
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "getSession succeed (syncSessions!)");
    RunSessionDetailResponse detailResponse = (RunSessionDetailResponse)this.parent.sessionDetailHelper.parseResponse(response);
    if (detailResponse == null)
    {
      this.parent.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "sync_single_session_invalid");
      this.parent.listener.updateProgress((int)(Webservice.sessionSyncCounter * this.progressStep + 30.0F));
      this.parent.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
      if (Webservice.sessionSyncCounter == this.sessionCount)
      {
        this.parent.listener.onSuccess(-4, null);
        Webservice.endSync();
      }
    }
    else
    {
      this.parent.listener.updateProgress((int)(Webservice.sessionSyncCounter * this.progressStep + 30.0F));
      this.parent.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
      this.parent.listener.onSuccess(httpStatus, detailResponse);
      if (Webservice.sessionSyncCounter == this.sessionCount)
      {
        this.parent.listener.onSuccess(-4, null);
        Webservice.endSync();
      }
    }
    Webservice.sessionSyncCounter++;
  }
}
