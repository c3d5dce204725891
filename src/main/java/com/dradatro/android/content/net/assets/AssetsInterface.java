/*
 * Declares the Retrofit calls that fetch the React Native bundle listing; both request the same
 * JSON with the given query options, once blocking and once as an Observable.
 */
package com.dradatro.android.content.net.assets;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.QueryMap;

import rx.Observable;

public interface AssetsInterface {

  @GET("/assets/v4/bundles/react_native_bundle.json")
  BundlesResponse getBundles(@QueryMap Map<String, String> options) throws RetrofitError;

  @GET("/assets/v4/bundles/react_native_bundle.json")
  Observable<BundlesResponse> getBundlesObservable(@QueryMap Map<String, String> options);
}
