/*
 * Adapts the HTTP outcome of a geotagged photo upload to a NetworkListener. Errors are logged with
 * their exception and passed on unchanged. Success ignores the response body and hands back the
 * photo given at construction.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class PhotoUploadResultHttpCallback
  implements HttpCallback
{
  final NetworkListener listener;
  final GeotaggedPhotoBean photo;

  PhotoUploadResultHttpCallback(NetworkListener listener, GeotaggedPhotoBean photo)
  {
    this.listener = listener;
    this.photo = photo;
  }

  @Override
  public final void onHttpError(int statusCode, Exception exception, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadGeoTaggedPhoto, photo upload error", exception);
    this.listener.onError(statusCode, exception, response);
  }

  @Override
  public final void onHttpSuccess(int statusCode, String response, Hashtable<String, String> headers)
  {
    Webservice.Log.logDebug("WebService", "uploadGeoTaggedPhoto, photo upload succeed");
    // The reported code is always -2 rather than statusCode, and the result is the captured photo,
    // not anything parsed from response.
    this.listener.onSuccess(-2, this.photo);
  }
}
