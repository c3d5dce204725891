/*
 * Handles the reply to a live session start and retries the start when it fails. It sets the
 * static Webservice.liveSessionActive flag and counts attempts in Webservice.liveSessionProgress.
 * Errors reach the listener only once that count has passed 5.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.webservice.constants.Service;

import java.util.Hashtable;

final class LiveSessionStartHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;
  final HttpRequestTask task;
  final Hashtable headers;

  LiveSessionStartHttpCallback(WebserviceHelper helper, NetworkListener listener, HttpRequestTask task, Hashtable headers)
  {
    this.helper = helper;
    this.listener = listener;
    this.task = task;
    this.headers = headers;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "startLiveSession, login failed!", exception);
    Webservice.liveSessionActive = false;
    // Each retry increments the count, so the listener is told only after the count exceeds 5. The
    // count is never reset in this class.
    if (Webservice.liveSessionProgress > 5)
    {
      this.listener.onError(httpStatus, exception, message);
    }
    else
    {
      // retry starting the live session with the same task
      this.task.request = Webservice.createRequest(this.helper.buildRequest(Boolean.valueOf(true)), Service.START_LIVE_SESSION, null, "POST", this.headers, this);
      // The same task is queued again with a new request whose callback is this object, so every
      // retry comes back to this method.
      HttpRequestThread.enqueue(this.task);
      Webservice.liveSessionProgress++;
    }
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "startLiveSession succeed");
    Webservice.onLiveSessionStarted();
    Webservice.liveSessionActive = true;
    // A null parse result is routed through onRequestError. That clears liveSessionActive again
    // and may start a retry, just as a failed request would.
    if ((Integer)this.helper.parseResponse(response) == null)
    {
      Hashtable<String, String> emptyHeaders = new Hashtable<String, String>();
      onRequestError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception", emptyHeaders);
    }
    else
    {
      this.listener.onSuccess(httpStatus, this.helper.parseResponse(response));
    }
  }
}
