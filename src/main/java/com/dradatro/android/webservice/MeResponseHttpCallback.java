/*
 * Handles the HTTP result of fetching app settings, where the success body is expected to
 * unmarshall into a MeResponse. Failures and empty results reach the NetworkListener's onError,
 * and the rest reach onSuccess.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class MeResponseHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  MeResponseHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "getAppSettings::onError", exception);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "getAppSettings::onSuccess");
    // The null test uses one unmarshallFromString call. The object given to onSuccess comes from a
    // second call on the same response string, so the helper parses the body twice.
    if ((MeResponse)this.helper.unmarshallFromString(response) == null)
    {
      // A null parse result is reported as -9 with a fixed message instead of the HTTP status.
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }
    else
    {
      this.listener.onSuccess(statusCode, this.helper.unmarshallFromString(response));
    }
  }
}
