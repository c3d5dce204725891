/*
 * Connects an HTTP request to a NetworkListener: error details go through unchanged, and the
 * success body is unmarshalled by WebserviceHelper and delivered with the received statusCode.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class HttpResultConnector
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  HttpResultConnector(NetworkListener listener, WebserviceHelper helper)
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
    // A null parse result is passed to onSuccess as it is, and the listener is used without a null
    // check.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
