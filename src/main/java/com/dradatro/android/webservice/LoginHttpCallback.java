/*
 * Handles the reply to a login request. It logs and passes errors through, and parses a success
 * into a LoginUserResponse for the NetworkListener.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class LoginHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  LoginHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "Login Failed!", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "Login Succeed!");
    LoginUserResponse loginResponse;
    // The parser comes from static Webservice fields. loginUserHelper is used whenever it is
    // non-null, and loginFacebookHelper otherwise, so whichever login flow left its helper set
    // decides how the body is read.
    if (Webservice.loginUserHelper != null)
      loginResponse = (LoginUserResponse)Webservice.loginUserHelper.parseResponse(response);
    else
      loginResponse = (LoginUserResponse)Webservice.loginFacebookHelper.parseResponse(response);
    // A null result becomes a -9 error with the parse-failure message, so onSuccess is never
    // called with null.
    if (loginResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      return;
    }
    this.listener.onSuccess(httpStatus, loginResponse);
  }
}
