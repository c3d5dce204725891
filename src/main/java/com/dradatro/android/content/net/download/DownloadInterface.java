/*
 * Streams a file from the endpoint's base URL; the path is inserted unencoded so it may span
 * several segments, and @Streaming leaves the body unbuffered for the caller to read.
 */
package com.dradatro.android.content.net.download;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Streaming;

import rx.Observable;

public interface DownloadInterface {

  @Streaming
  @GET("/{path}")
  Response download(@Path(value = "path", encode = false) String path) throws RetrofitError;

  @Streaming
  @GET("/{path}")
  Observable<Response> downloadObservable(@Path(value = "path", encode = false) String path);
}
