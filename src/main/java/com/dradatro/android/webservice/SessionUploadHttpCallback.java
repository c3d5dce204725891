/*
 * Handles the reply to a session upload and then queues the upload of the session's geotagged
 * photos. The parsed RunSessionUploadResponse is reported with onSuccess(-1, ...), and its run
 * session id is written into every photo. One task per photo is then queued together on
 * HttpRequestThread. When there are no photos it reports onSuccess(-3, null) instead.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

final class SessionUploadHttpCallback
  implements HttpCallback
{
  final ProgressListener listener;
  final WebserviceHelper helper;
  /**
   * Photos to upload after the session. Both null and empty are handled by the final branch.
   */
  final List photos;

  SessionUploadHttpCallback(ProgressListener listener, WebserviceHelper helper, List photos)
  {
    this.listener = listener;
    this.helper = helper;
    this.photos = photos;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload error", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload succeed");
    this.listener.updateProgress(40);
    RunSessionUploadResponse uploadResponse = (RunSessionUploadResponse)this.helper.parseResponse(response);
    // On a null parse no photo is uploaded, since there is no session id to attach to them.
    if (uploadResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      return;
    }
    int runSessionId = uploadResponse.getRunSessionId();
    this.listener.onSuccess(-1, uploadResponse);
    if ((this.photos != null) && (!this.photos.isEmpty()))
    {
      // With 3 photos the step below is 20. With 7 it is 8, because of integer division.
      int photoCount = this.photos.size();
      // the remaining 60 percent of the progress are shared among the photo uploads
      int progressStep = 60 / photoCount;
      // The shared counter is reset before any task is queued, because each photo callback
      // increments it.
      Webservice.resetPhotoUploadCounter();
      List<HttpRequestTask> requests = new LinkedList<HttpRequestTask>();
      // The status text starts at 1 before any upload finishes. Each photo success then updates it
      // from the shared counter.
      this.listener.updateStatusText(-1, "1");
      for (GeotaggedPhotoBean photo : (List<GeotaggedPhotoBean>)this.photos)
      {
        // The server id must be set before the task is created, so each upload is tied to the
        // session just stored.
        photo.setServerSessionId(runSessionId);
        requests.add(Webservice.createPhotoUploadTask(photo, new GeotaggedPhotoUploadHttpCallback(this, progressStep, photo, photoCount)));
      }
      HttpRequestThread.enqueueAll(requests);
    }
    else
    {
      this.listener.onSuccess(-3, null);
    }
  }
}
