/*
 * Callback that OkHttpRetrofitClient runs with each Retrofit request before converting and sending
 * it.
 */
package com.dradatro.android.network.base;

import retrofit.client.Request;

public interface RequestObserver {
	void onRequest(final Request retrofitRequest);
}
