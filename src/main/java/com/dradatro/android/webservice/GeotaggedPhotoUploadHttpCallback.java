/*
 * Handles the reply for one geotagged photo upload, sharing the static
 * Webservice.photoUploadCounter with the other photo callbacks of the same upload. Each success
 * reports its photo with onSuccess(-2, photo) and counts it. The reply that brings the counter to
 * photoCount reports onSuccess(-3, photo) and sets progress to 100.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;

import com.dradatro.android.webservice.callbacks.HttpCallback;

import java.util.Hashtable;

class GeotaggedPhotoUploadHttpCallback
  implements HttpCallback
{
  final SessionUploadHttpCallback parent;
  final int progressStep;
  final GeotaggedPhotoBean photo;
  final int photoCount;

  GeotaggedPhotoUploadHttpCallback(SessionUploadHttpCallback parent, int progressStep, GeotaggedPhotoBean photo, int photoCount)
  {
    this.parent = parent;
    this.progressStep = progressStep;
    this.photo = photo;
    this.photoCount = photoCount;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload error", exception);
    this.parent.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload succeed");
    // Progress is 40 plus the share of every photo uploaded so far, this one included. For example,
    // 60 / 3 photos gives 20, so the successes report 60, 80 and 100.
    this.parent.listener.updateProgress(40 + this.progressStep * (1 + Webservice.photoUploadCounter));
    this.parent.listener.onSuccess(-2, this.photo);
    // The counter is incremented before the comparison, so the comparison already includes this
    // reply.
    Webservice.photoUploadCounter = 1 + Webservice.photoUploadCounter;
    if (Webservice.photoUploadCounter == this.photoCount)
    {
      this.parent.listener.onSuccess(-3, this.photo);
      this.parent.listener.updateProgress(100);
      return;
    }
    this.parent.listener.updateStatusText(-1, String.valueOf(Webservice.photoUploadCounter));
  }
}
