/*
 * Relays the outcome of an HTTP request to a NetworkListener without parsing anything: the raw
 * response string is passed as the success payload, and each callback checks the listener for null
 * before calling it.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class RawRequestResultRelay
  implements HttpCallback
{
  final NetworkListener listener;

  RawRequestResultRelay(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    if (this.listener != null)
      this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    if (this.listener != null)
      this.listener.onSuccess(httpStatus, response);
  }
}
