/*
 * Handles the reply to a live tracking location update. Errors are logged and forwarded. A success
 * is unmarshalled by the captured helper into a LocationUpdateResponse and passed to the
 * NetworkListener with the HTTP status. When the parse result is null it is reported instead as a
 * -9 error with the parse-failure message, so the listener never receives a null payload on
 * success.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.sportsession.LocationUpdateResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class LocationUpdateHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  LocationUpdateHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "liveTracking, locationUpdate failed!", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "liveTracking, locationUpdate succeed");
    LocationUpdateResponse locationUpdateResponse = (LocationUpdateResponse)this.helper.parseResponse(response);
    if (locationUpdateResponse == null)
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    else
      this.listener.onSuccess(httpStatus, locationUpdateResponse);
  }
}
