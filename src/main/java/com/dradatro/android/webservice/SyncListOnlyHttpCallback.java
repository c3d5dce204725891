/*
 * Handles the sync-list reply of a session sync without fetching any session details. An HTTP 204
 * reports onSuccess(-5, null) and ends the sync. Any other success sets progress to 30 and passes
 * either the parsed SyncListResponse or a -9 parse error to the SyncListener.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.SyncListener;

import java.util.Hashtable;

final class SyncListOnlyHttpCallback
  implements HttpCallback
{
  final SyncListener listener;
  final WebserviceHelper helper;

  SyncListOnlyHttpCallback(SyncListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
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
    // The 204 check comes before parsing because a 204 reply carries no body to unmarshal.
    if (httpStatus == 204)
    {
      this.listener.onSuccess(-5, null);
      Webservice.endSync();
      return;
    }
    Webservice.Log.logDebug("WebService", "syncsessions, syncTask getSessions succeed");
    this.listener.updateProgress(30);
    Hashtable<String, String> headers = Webservice.getHeaders();
    headers.put("content-type", "application/json");
    SyncListResponse syncListResponse = (SyncListResponse)this.helper.parseResponse(response);
    // A parse failure ends the sync; a parsed list leaves it open for the detail requests.
    if (syncListResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      Webservice.endSync();
    }
    else
      this.listener.onSuccess(httpStatus, syncListResponse);
  }
}
