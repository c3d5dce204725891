/*
 * Passes an HTTP result to an optional NetworkListener without parsing: success hands over the raw
 * response string, and errors are forwarded unchanged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class RawHttpResultRelay
  implements HttpCallback
{
  final NetworkListener listener;

  RawHttpResultRelay(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    // A null listener is allowed; both callbacks then do nothing, and the request's outcome is
    // dropped.
    if (this.listener != null)
      this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
      this.listener.onSuccess(statusCode, response);
  }
}
