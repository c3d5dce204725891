/*
 * Forwards an HTTP outcome to an optional NetworkListener, converting the success body with
 * WebserviceHelper and turning any exception thrown during that step into an error.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class SafeUnmarshallingHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  SafeUnmarshallingHttpCallback(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    // With a null listener both callbacks return without effect, and the body is never parsed.
    if (this.listener != null)
      this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
    {
      // The try also covers the listener's own onSuccess, so an exception thrown inside it is
      // reported back to the same listener through onError with code -9.
      try
      {
        this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
      }
      catch (Exception exception)
      {
        this.listener.onError(-9, exception, response);
      }
    }
  }
}
