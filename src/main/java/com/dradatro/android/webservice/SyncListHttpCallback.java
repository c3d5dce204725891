/*
 * Handles the sync-list reply of a session sync and fans out one detail request per listed
 * session. An HTTP 204 ends the sync at once with onSuccess(-5, null). Otherwise progress goes to
 * 30, the body is parsed into a SyncListResponse and passed on, and the session ids become
 * requests queued together on HttpRequestThread. The detail helper is kept so each child callback
 * can parse its own reply.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailRequest;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.SyncListener;
import com.dradatro.android.webservice.constants.Service;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

final class SyncListHttpCallback
  implements HttpCallback
{
  final SyncListener listener;
  final WebserviceHelper syncListHelper;
  final WebserviceHelper sessionDetailHelper;

  SyncListHttpCallback(SyncListener listener, WebserviceHelper syncListHelper, WebserviceHelper sessionDetailHelper)
  {
    this.listener = listener;
    this.syncListHelper = syncListHelper;
    this.sessionDetailHelper = sessionDetailHelper;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "syncSessions failed!", exception);
    this.listener.onError(httpStatus, exception, message);
    Webservice.endSync();
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    if (httpStatus == 204)
    {
      this.listener.onSuccess(-5, null);
      Webservice.endSync();
      return;
    }
    Webservice.Log.logDebug("WebService", "syncsessions, syncTask getSessions succeed");
    this.listener.updateProgress(30);
    // The same headers table, with the JSON content type added, is passed to every detail request
    // built below.
    Hashtable<String, String> headers = Webservice.getHeaders();
    headers.put("content-type", "application/json");
    SyncListResponse syncListResponse = (SyncListResponse)this.syncListHelper.parseResponse(response);
    // On a parse failure only the error is reported, and no detail requests follow.
    if (syncListResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      Webservice.endSync();
    }
    else
    {
      this.listener.onSuccess(httpStatus, syncListResponse);
      List<Integer> runSessions = syncListResponse.getRunSessions();
      if (runSessions != null && !runSessions.isEmpty())
      {
        int sessionCount = runSessions.size();
        // The counter must be reset before any request is queued, because every child callback
        // reads and increments it.
        Webservice.resetSyncCounter();
        this.listener.updateProgress(1, sessionCount);
        // the remaining 70 percent of the progress are shared among the session downloads
        float progressStep = 70.0F / sessionCount;
        // Requests are collected first and queued in one enqueueAll call. Each one carries its own
        // SyncSessionDetailHttpCallback, which holds the step and the total count; for example, 5 sessions give
        // a step of 14.0.
        List requests = new LinkedList();
        for (Integer sessionId : runSessions)
        {
          requests.add(Webservice.createRequest((RunSessionDetailRequest)this.sessionDetailHelper.getRequest(), Service.GET_RUN_SESSION_DETAILS, new String[] { String.valueOf(sessionId) }, "POST", headers, new SyncSessionDetailHttpCallback(this, progressStep, sessionCount)));
        }
        HttpRequestThread.enqueueAll(requests);
      }
      else
      {
        this.listener.onSuccess(-4, null);
        Webservice.endSync();
      }
    }
  }
}
