/*
 * Handles the HTTP result of a v2 login: the success body is unmarshalled into a LoginV2Response
 * and delivered to the NetworkListener. A body that yields no object becomes an error instead of a
 * null success.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class LoginV2HttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  LoginV2HttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "loginV2::onError", exception);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "loginV2::onSuccess");
    // The cast assumes the helper returns a LoginV2Response; any other object type would throw
    // ClassCastException here.
    LoginV2Response result = (LoginV2Response)this.helper.unmarshallFromString(response);
    if (result == null)
    {
      // Error code -9 replaces the HTTP status, and the same fixed text serves both as the
      // exception message and as the response string.
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
    else
    {
      this.listener.onSuccess(statusCode, result);
    }
  }
}
