/*
 * Relays a finished HTTP request to a NetworkListener, passing error details straight through and
 * handing over the unmarshalled success body with its original status code.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class HttpResultRelay
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  HttpResultRelay(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    // No logging or null handling happens here, so an empty or unparseable body reaches onSuccess
    // as whatever the helper returns.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
