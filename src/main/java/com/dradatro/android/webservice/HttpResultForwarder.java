/*
 * Forwards an HTTP outcome to the NetworkListener: errors pass through unchanged, and a success
 * body is converted by WebserviceHelper.unmarshallFromString before delivery.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class HttpResultForwarder
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  HttpResultForwarder(NetworkListener listener, WebserviceHelper helper)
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
    // The listener is dereferenced without a check, so it must be non-null, and a null
    // unmarshalling result is delivered as it is with statusCode.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
