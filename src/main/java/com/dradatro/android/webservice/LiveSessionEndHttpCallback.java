/*
 * Handles the reply that ends a live tracking session. A failure is logged and passed to the
 * NetworkListener. A success reports only the HTTP status with a null payload, because the body is
 * never parsed.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class LiveSessionEndHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  LiveSessionEndHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "liveTracking, endSession exception", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "liveTracking, endSession succeed");
    this.listener.onSuccess(httpStatus, null);
  }
}
