/*
 * Handles the reply to an app event report. Failures are logged and passed to the NetworkListener.
 * Any success is reported with the HTTP status and a null payload, because the response body is
 * never read.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class AppEventReportHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  AppEventReportHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "reportAppEvent failed", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "reportAppEvent succeed!");
    this.listener.onSuccess(httpStatus, null);
  }
}
