/*
 * Callback for the login step before uploading a session's extra info and geotagged photos.
 * Success only logs and moves the ProgressListener to 20, the first milestone; the session upload
 * reply later sets it to 40. Failure logs and forwards the error.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.util.Hashtable;

final class SessionUploadLoginHttpCallback
  implements HttpCallback
{
  final ProgressListener listener;

  SessionUploadLoginHttpCallback(ProgressListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, login error", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, login succeed");
    this.listener.updateProgress(20);
  }
}
