/*
 * Relays an HTTP outcome to a NetworkListener that may be null, unmarshalling the success body
 * through WebserviceHelper before delivery.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class OptionalListenerHttpForwarder
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  OptionalListenerHttpForwarder(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    // With a null listener both callbacks return without effect; the helper is then never called,
    // so the body is not parsed.
    if (this.listener != null)
      this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
      this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
