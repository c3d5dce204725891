/*
 * Handles the HTTP result of fetching a sport-session post for Google+. The success body is
 * unmarshalled into a GplusPostResponse, and either it or an error is delivered to the
 * NetworkListener.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class GplusPostHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  GplusPostHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logError("WebService", "webService::getSportSessionPostForGooglePlus::onError");
    // Every HTTP failure is reported as 500, dropping the actual statusCode, though the exception
    // and body are passed through.
    this.listener.onError(500, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "webService::getSportSessionPostForGooglePlus::onSuccess");
    // A null unmarshalling result becomes error -9 with a fixed message; otherwise the typed
    // response goes out with the real statusCode.
    GplusPostResponse result = (GplusPostResponse)this.helper.unmarshallFromString(response);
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
