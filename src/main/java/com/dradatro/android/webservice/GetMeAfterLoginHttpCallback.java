/*
 * Forwards an HTTP result to the NetworkListener and logs each outcome. On success the body is
 * unmarshalled by WebserviceHelper and passed on with the real statusCode.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class GetMeAfterLoginHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  GetMeAfterLoginHttpCallback(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "Login Succeed, get ME failed", exception);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "Login Succeed, get ME succeed");
    // There is no null check, so a body that unmarshalls to nothing still reaches onSuccess with a
    // null result, unlike the loginV2 handler, which turns that into error -9.
    this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
