/*
 * Reports a user-data upload result to the listener held by the enclosing UserDataUploadRunnable, logging
 * the exception on error and a debug line on success.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;

import java.util.Hashtable;

class UserDataUploadResultHttpCallback
  implements HttpCallback
{
  final UserDataUploadRunnable parent;

  UserDataUploadResultHttpCallback(UserDataUploadRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadUserData, userData upload error", exception);
    // The listener is read through parent at call time rather than captured here, so it is
    // whatever parent.listener holds when the request finishes.
    this.parent.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "uploadUserData, userData upload successfull");
    // The body is ignored and the result is null, so success carries only statusCode.
    this.parent.listener.onSuccess(statusCode, null);
  }
}
