/*
 * Runs the second stage of uploading a session with its geotagged photos. A successful session
 * reply moves progress to 40, is parsed into a RunSessionUploadResponse and is reported with code
 * -1. Each photo then gets the server's session id and its own upload request, and all the
 * requests are queued together. Photo replies share the static Webservice.lastErrorCode as a count
 * of finished uploads: each success reports its photo with -2 and advances progress, and the one
 * that brings the count to the photo total reports -3 and 100. Any error, at either stage, goes
 * straight to the DownloadCallback.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class SessionUploadWithPhotosCallback implements ResponseCallback {
    final DownloadCallback listener;

    final ResponseParser helper;

    final List geotaggedPhoto;

    SessionUploadWithPhotosCallback(final DownloadCallback downloadcallback, final ResponseParser responseparser, final List list) {
        this.listener = downloadcallback;
        this.helper = responseparser;
        this.geotaggedPhoto = list;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){

        Webservice.Log.e("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload error", exception);
        listener.onError(code, exception, body);
    }

    @Override
    public void onSuccess(int code, final String body, final Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, session upload succeed");
        listener.updateProgress(40);
        RunSessionUploadResponse runsessionuploadresponse = (RunSessionUploadResponse) helper.parse(body);
        if (runsessionuploadresponse == null)
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
        else {
            Integer runSessionId = runsessionuploadresponse.getRunSessionId();
            listener.onSuccess(-1, runsessionuploadresponse);
            // With no photos the upload ends here with -3 and a null photo. This return also keeps
            // noOfPhotos at least one for the division below.
            if (geotaggedPhoto == null || geotaggedPhoto.isEmpty()) {
                listener.onSuccess(-3, null);
                return;
            }
            final int noOfPhotos = geotaggedPhoto.size();
            // Integer division: 7 photos give 8 percent each. Every photo adds that share to a
            // running total on top of 40.
            final int percentPerPhoto = 60 / noOfPhotos;
            // The shared counter must be zero before any request is queued, because every photo
            // callback reads and increments it.
            Webservice.lastErrorCode = 0;
            LinkedList linkedlist = new LinkedList();
            String status = "1";
            // The status text starts at "1", and after each photo success that is not the last it
            // is set to the number of photos done so far.
            listener.updateStatusText(-1, status);
            Iterator iterator = geotaggedPhoto.iterator();
            while (iterator.hasNext()) {
                // This local bean shadows the list field. The anonymous callback below captures
                // it, so each reply updates its own photo.
                final GeotaggedPhotoBean geotaggedPhoto = (GeotaggedPhotoBean) iterator.next();
                geotaggedPhoto.setServerSessionId(runSessionId);
                linkedlist.add(Webservice.buildPhotoUploadRequest(geotaggedPhoto, new ResponseCallback() {
                    @Override
                    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers) {
                        Webservice.Log.e("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload error", exception);
                        listener.onError(code, exception, body);
                    }

                    @Override
                    public void onSuccess(int code, String body, Hashtable<String, String> headers) {
                        Webservice.Log.d("WebService", "uploadSessionAdditionalInfoAndGeotaggedPhoto, photo upload succeed");
                        GeotaggedPhotoBeanResponse geotaggedphotobeanresponse = Webservice.fromJson(body, GeotaggedPhotoBeanResponse.class);
                        // When the body parses to a GeotaggedPhotoBeanResponse, its asset id is
                        // stored on the bean before the bean is reported.
                        if (geotaggedphotobeanresponse != null)
                            geotaggedPhoto.setAssetId(geotaggedphotobeanresponse.getAssetId().intValue());
                        // Progress uses the counter before its increment: with 7 photos and a step
                        // of 8, the first success gives 48 and the seventh gives 96, after which
                        // 100 is sent.
                        listener.updateProgress(40 + percentPerPhoto * (Webservice.lastErrorCode + 1));
                        listener.onSuccess(-2, geotaggedPhoto);
                        Webservice.lastErrorCode = 1 + Webservice.lastErrorCode;
                        if (Webservice.lastErrorCode == noOfPhotos) {
                            listener.onSuccess(-3, geotaggedPhoto);
                            listener.updateProgress(100);

                        } else {
                            listener.updateStatusText(-1, String.valueOf(Webservice.lastErrorCode));

                        }
                    }
                }));
            }

            RequestQueue.enqueueAll(linkedlist);
        }
    }
}
