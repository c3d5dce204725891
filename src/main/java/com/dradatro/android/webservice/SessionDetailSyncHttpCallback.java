/*
 * Handles the reply for one session's detail download during a sync, parsing it with its own
 * WebserviceHelper. Every callback of this kind shares the static Webservice.sessionSyncCounter.
 * Each reply, success or failure, reports progress and then increments the counter, and the reply
 * that sees the counter equal to sessionCount sends onSuccess(-4, null) and calls endSync.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.SyncListener;

import java.util.Hashtable;

final class SessionDetailSyncHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final SyncListener listener;
  /**
   * Progress per session within the band from 30 to 100.
   */
  final float progressStep;
  final int sessionCount;

  SessionDetailSyncHttpCallback(WebserviceHelper helper, SyncListener listener, float progressStep, int sessionCount)
  {
    this.helper = helper;
    this.listener = listener;
    this.progressStep = progressStep;
    this.sessionCount = sessionCount;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "getSession failed (syncSessions!)", exception);
    // The listener gets a fixed message key instead of the transport message, so a per-session
    // failure reads the same whether the request or the parse failed.
    this.listener.onError(httpStatus, exception, "sync_single_session_invalid");
    // With sessionCount 10 the step is 7.0, so counter 3 reports (int)(30 + 21) = 51.
    this.listener.updateProgress((int)(30.0F + Webservice.sessionSyncCounter * this.progressStep));
    this.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
    if (Webservice.sessionSyncCounter == this.sessionCount)
    {
      this.listener.onSuccess(-4, null);
      Webservice.endSync();
    }
    Webservice.sessionSyncCounter++;
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "getSession succeed (syncSessions!)");
    RunSessionDetailResponse detailResponse = (RunSessionDetailResponse)this.helper.parseResponse(response);
    if (detailResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "sync_single_session_invalid");
      this.listener.updateProgress((int)(Webservice.sessionSyncCounter * this.progressStep + 30.0F));
      this.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
      if (Webservice.sessionSyncCounter == this.sessionCount)
      {
        this.listener.onSuccess(-4, null);
        Webservice.endSync();
      }
    }
    else
    {
      this.listener.updateProgress((int)(Webservice.sessionSyncCounter * this.progressStep + 30.0F));
      this.listener.updateProgress(Webservice.sessionSyncCounter, this.sessionCount);
      this.listener.onSuccess(httpStatus, detailResponse);
      if (Webservice.sessionSyncCounter == this.sessionCount)
      {
        this.listener.onSuccess(-4, null);
        Webservice.endSync();
      }
    }
    // On every path the increment comes after the completion check, so the check sees the value
    // from before this reply was counted.
    Webservice.sessionSyncCounter++;
  }
}
