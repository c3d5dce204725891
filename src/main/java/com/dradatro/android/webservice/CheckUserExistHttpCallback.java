/*
 * Turns the HTTP result of a check-user-exists request into a CheckUserExistResponse for the
 * NetworkListener, logging both outcomes.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class CheckUserExistHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  CheckUserExistHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "checkUserExists::onError!", exception);
    // The HTTP status, exception and body are forwarded exactly as received.
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "checkUserExists::onSuccess!");
    // The cast expects the helper to return a CheckUserExistResponse. A null result is reported as
    // error -9 instead of success, and a non-null one is passed on with the real statusCode.
    CheckUserExistResponse result = (CheckUserExistResponse)this.helper.unmarshallFromString(response);
    if (result == null)
    {
      // The same fixed text is used both as the exception message and as the response argument.
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
    else
    {
      this.listener.onSuccess(statusCode, result);
    }
  }
}
