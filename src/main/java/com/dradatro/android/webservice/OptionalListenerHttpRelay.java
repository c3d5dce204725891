/*
 * Passes an HTTP outcome to an optional NetworkListener, unmarshalling the success body with
 * WebserviceHelper; with a null listener the result is dropped.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class OptionalListenerHttpRelay
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  OptionalListenerHttpRelay(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
      this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    // There is no try/catch around this call, so an exception from unmarshallFromString escapes
    // onHttpSuccess instead of becoming an onError call.
    if (this.listener != null)
      this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
