/*
 * Reports the outcome of a password-reset request to the NetworkListener, logging both cases; the
 * response body is never read.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class PasswordResetHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  PasswordResetHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "Reset Password Failed!", exception);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "Reset Password Succeed!");
    // Success carries only statusCode and a result that is always null, so listeners get no data
    // from this call.
    this.listener.onSuccess(statusCode, null);
  }
}
