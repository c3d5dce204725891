package com.dradatro.android.content.net;

/**
 * The gzip-aware OkHttp client for Retrofit (GzipOkHttpClient) under the name some callers use.
 */
public class GzipAwareHttpClient extends GzipOkHttpClient {
}
