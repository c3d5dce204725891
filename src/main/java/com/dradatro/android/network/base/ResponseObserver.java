/*
 * Callback that OkHttpRetrofitClient runs with each converted response before returning it to
 * Retrofit.
 */
package com.dradatro.android.network.base;

import retrofit.client.Response;

public interface ResponseObserver {
	void intercept(final Response retrofitResponse);
}
