package com.dradatro.android.webservice;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs every call of the shared OkHttp clients: method, URL (with the access token masked), status
 * and time taken, or the failure.
 */
final class OkHttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString().replaceAll("access_token=[^&]*", "access_token=***");
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            Webservice.Log.d("WebService_lib", request.method() + " " + url + " -> " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
            return response;
        } catch (IOException e) {
            Webservice.Log.e("WebService_lib", request.method() + " " + url + " failed", e);
            throw e;
        }
    }
}
