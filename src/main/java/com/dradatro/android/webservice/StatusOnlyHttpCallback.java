/*
 * Reports an HTTP outcome to the NetworkListener, forwarding errors unchanged and signalling
 * success with statusCode alone.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class StatusOnlyHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  StatusOnlyHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    // The response body is ignored and the result is always null, so this callback needs no
    // WebserviceHelper.
    this.listener.onSuccess(statusCode, null);
  }
}
