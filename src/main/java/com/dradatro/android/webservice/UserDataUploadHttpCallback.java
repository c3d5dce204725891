/*
 * Reports the result of a user-data upload to the NetworkListener, logging the exception on
 * failure and a debug line on success.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class UserDataUploadHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;

  UserDataUploadHttpCallback(NetworkListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadUserData, userData upload error", exception);
    // After logging, the original status, exception and body are forwarded unchanged.
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "uploadUserData, userData upload successfull");
    // The response body is not read, so success carries only statusCode and a null result.
    this.listener.onSuccess(statusCode, null);
  }
}
