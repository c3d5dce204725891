/*
 * Callback for the login step of a session sync. Success only logs and moves the SyncListener's
 * progress to 20, leaving the sync open for later steps. Failure logs, reports the error and calls
 * Webservice.endSync so the sync stops there.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.SyncListener;

import java.util.Hashtable;

final class SyncLoginHttpCallback
  implements HttpCallback
{
  final SyncListener listener;

  SyncLoginHttpCallback(SyncListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "Login Failed (syncSessions!", exception);
    this.listener.onError(httpStatus, exception, message);
    Webservice.endSync();
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "Login succeed (syncSessions)!");
    this.listener.updateProgress(20);
  }
}
