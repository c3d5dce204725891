/*
 * Clears the shared Webservice.requestRunning flag when a request finishes, then forwards the
 * outcome to the NetworkListener, unmarshalling the body on success.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class RequestRunningResetHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  RequestRunningResetHttpCallback(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    // The flag is reset before the listener runs, so a listener that starts another request
    // already sees it as false; without this reset the flag would stay set after a failure.
    Webservice.requestRunning.set(false);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    // Same reset on success, done before either branch so that both the 204 case and the parsed
    // case release the flag.
    Webservice.requestRunning.set(false);
    // 204 No Content: report success without a body
    if (statusCode == 204)
      this.listener.onSuccess(-10, null);
    else
      this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
  }
}
