/*
 * Hands the result of an HTTP request to a NetworkListener, forwarding failures verbatim and
 * converting a successful response string into an object through the captured WebserviceHelper.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class HttpResultHandover
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  HttpResultHandover(NetworkListener listener, WebserviceHelper helper)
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
    // The status code is passed through untouched, and whatever the helper returns, null included,
    // becomes the success result.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
