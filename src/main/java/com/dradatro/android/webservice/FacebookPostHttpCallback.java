/*
 * Creates a Facebook post in two requests. The first response, together with the captured message,
 * is turned by Webservice.facebookPostUrl into a URL, and an empty POST to that URL is then issued
 * through HttpRequestThread. Errors at either stage reach the same NetworkListener with their own
 * codes, and only the second request's success is reported as success.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class FacebookPostHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final String message;

  FacebookPostHttpCallback(NetworkListener listener, String message)
  {
    this.listener = listener;
    this.message = message;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logError("WebService", "webService::createFacebookPost::onError");
    // A failure of the first request is always reported as 500, whatever statusCode the server
    // sent.
    this.listener.onError(500, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "create facebook v2 post onSuccess");
    // An empty or null first response ends the flow with error -9 before any URL is built.
    if ((response == null) || (response.equals("")))
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
    else
    {
      // Second step: post to the URL built from the first response
      String postUrl = Webservice.facebookPostUrl(response, this.message);
      if ((postUrl != null) && (!postUrl.equals("")))
        HttpRequestThread.execute(new HttpRequestTask(postUrl, "POST", new Hashtable(), "", new HttpCallback()
        {
          @Override
          public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
          {
            // Second-stage failures use code -8 and wrap the status and body into a new exception
            // message, keeping the original exception as its cause.
            listener.onError(-8, new Exception("status: " + statusCode + ", response: " + response, exception), response);
            Webservice.Log.logError("WebService", "facebook post v2 error!");
          }

          @Override
          public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
          {
            Webservice.Log.logDebug("WebService", "facebook post v2 successfull!");
            // The raw response of the POST is handed over unparsed, with that request's own
            // statusCode.
            listener.onSuccess(statusCode, response);
          }
        }));
      else
        this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
  }
}
