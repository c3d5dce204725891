/*
 * Bridges HttpCallback to NetworkListener with no logging: errors are forwarded verbatim, and on
 * success the response string is first parsed by the captured WebserviceHelper.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class HttpResultBridge
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  HttpResultBridge(NetworkListener listener, WebserviceHelper helper)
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
    // A null listener causes a NullPointerException in either callback, and any exception from
    // unmarshallFromString propagates out of onHttpSuccess to its caller.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
