/*
 * Handles the HTTP result of creating a Twitter post, logging each outcome and delivering either
 * an unmarshalled object or an error to the NetworkListener.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class TwitterPostHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  TwitterPostHttpCallback(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logError("WebService", "webService::createTwitterPost::onError");
    // The listener always receives 500 here, whatever statusCode the request actually produced;
    // the exception and body are passed through.
    this.listener.onError(500, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "create twitterPost onSuccess");
    // A null or empty body, and a body that unmarshalls to null, are reported as -9.
    Object result = ((response == null) || (response.equals(""))) ? null : this.helper.unmarshallFromString(response);
    if (result == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
    else
    {
      this.listener.onSuccess(statusCode, result);
    }
  }
}
