/*
 * Forwards an HTTP result to a NetworkListener without logging: the success body is turned into an
 * object by WebserviceHelper.unmarshallFromString, and error details pass through untouched.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class UnmarshallingHttpRelay
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  UnmarshallingHttpRelay(NetworkListener listener, WebserviceHelper helper)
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
    // Whatever unmarshallFromString returns, null included, goes straight to onSuccess with the
    // original statusCode; no null check is made here.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
