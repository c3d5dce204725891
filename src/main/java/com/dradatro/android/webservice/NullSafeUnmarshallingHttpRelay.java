/*
 * Relays an HTTP result to a NetworkListener that may be null, in which case both callbacks do
 * nothing; success bodies are unmarshalled through the captured WebserviceHelper.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class NullSafeUnmarshallingHttpRelay
  implements HttpCallback
{
  final NetworkListener listener;
  final WebserviceHelper helper;

  NullSafeUnmarshallingHttpRelay(NetworkListener listener, WebserviceHelper helper)
  {
    this.listener = listener;
    this.helper = helper;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
      this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    if (this.listener != null)
    {
      // Any exception from unmarshallFromString or from the listener's onSuccess is caught and
      // sent to onError as -9 with the raw response, so one request can produce onSuccess followed
      // by onError.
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
