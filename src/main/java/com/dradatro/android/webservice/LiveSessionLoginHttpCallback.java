/*
 * Callback for the login step before a live session starts. Errors are logged and forwarded to the
 * NetworkListener. Success is only logged and the listener is not told, so the listener hears of
 * this step only when it fails.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class LiveSessionLoginHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  LiveSessionLoginHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "startLiveSession, login failed!", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "startLiveSession, login succeed");
  }
}
