/*
 * Handles the reply to a user registration request. Errors are logged and passed through
 * unchanged. A successful reply is unmarshalled by the captured WebserviceHelper into a
 * RegisterUserResponse and handed to the NetworkListener.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class RegisterUserHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  RegisterUserHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "registerUser::onError", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "registerUser::onSuccess");
    RegisterUserResponse registerResponse = (RegisterUserResponse)this.helper.parseResponse(response);
    // A null parse result, from an empty body or a failed unmarshal, is reported as an error with
    // status -9 and the parse-failure message instead of a success, so onSuccess never receives a
    // null RegisterUserResponse.
    if (registerResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      return;
    }
    this.listener.onSuccess(httpStatus, registerResponse);
  }
}
