/*
 * Retrofit Client that runs each request through OkHttp and gzips request bodies on the way out.
 * execute notifies request listeners, converts the Retrofit request to OkHttp form, runs it
 * synchronously, converts the response back and notifies response listeners. toOkHttpRequest marks
 * every request with Content-Encoding gzip, and the shared interceptor compresses the body of any
 * request carrying that header, so a body is sent compressed whenever one is present. Response
 * bodies are wrapped rather than read, so the stream is consumed later by whoever reads the
 * response.
 */
package com.dradatro.android.content.net;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class GzipOkHttpClient implements Client {
    public static interface RequestListener {
        void onRequest(Request request);
    }

    public static interface ResponseListener {
        void onResponse(Response response);
    }

    /**
     * Static, so a single interceptor instance serves every client; a request without a body
     * passes through untouched.
     */
    private static final Interceptor gzipInterceptor = new Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(final Interceptor.Chain chain) throws IOException {
            final com.squareup.okhttp.Request originalRequest = chain.request();
            if (originalRequest.body() == null) {
                return chain.proceed(originalRequest);
            }

            // Compresses only when the request already carries Content-Encoding gzip, which
            // toOkHttpRequest adds to every request; header() replaces any existing values with a
            // single one.
            final com.squareup.okhttp.Request compressedRequest = "gzip".equals(originalRequest.header("Content-Encoding")) ? originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body())).build() : originalRequest;
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // -1 declares the length unknown, since the compressed size is not known until
                    // the body has been written.
                    return -1;
                }

                @Override
                public void writeTo(final BufferedSink sink) throws IOException {
                    final BufferedSink encodedSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(encodedSink);
                    // Closing the buffered gzip sink flushes it and writes the gzip trailer, which
                    // the body needs to be complete.
                    encodedSink.close();
                }
            };
        }
    };

    private final OkHttpClient httpClient;

    /**
     * Each notify pass iterates a copy of its list, so a listener that changes these lists during
     * its callback does not disturb the loop in progress.
     */
    private final List<RequestListener> requestListeners = new LinkedList<RequestListener>();
    private final List<ResponseListener> responseListeners = new LinkedList<ResponseListener>();

    public GzipOkHttpClient() {
        this.httpClient = new OkHttpClient();
        // Reads may wait up to 60 seconds and connects up to 30 seconds before the call fails with
        // an exception.
        this.httpClient.setReadTimeout(60000, TimeUnit.MILLISECONDS);
        this.httpClient.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        this.httpClient.interceptors().add(gzipInterceptor);
    }

    private final void notifyRequestListeners(final Request request) {
        final List<RequestListener> listenerListCopy = new ArrayList<RequestListener>(this.requestListeners);
        for (final RequestListener listener : listenerListCopy) {
            listener.onRequest(request);
        }
    }

    private final void notifyResponseListeners(final Response response) {
        final List<ResponseListener> listenerListCopy = new ArrayList<ResponseListener>(this.responseListeners);
        for (final ResponseListener listener : listenerListCopy) {
            listener.onResponse(response);
        }
    }

    @Override
    public Response execute(final Request request) throws IOException {
        // Listeners see the Retrofit request before conversion and the converted response after
        // the call returns; if the call throws, response listeners are not notified.
        notifyRequestListeners(request);

        final com.squareup.okhttp.Request okHttpRequest = toOkHttpRequest(request);
        final com.squareup.okhttp.Response okHttpResponse = httpClient.newCall(okHttpRequest).execute();
        final Response response = toRetrofitResponse(okHttpResponse);

        notifyResponseListeners(response);

        return response;
    }

    protected com.squareup.okhttp.Request toOkHttpRequest(final Request request) throws IOException {
        final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(request.getUrl())
                .method(request.getMethod(), toRequestBody(request.getBody()));

        final List<Header> headers = request.getHeaders();
        for (int i = 0, size = headers.size(); i < size; i++) {
            final Header header = headers.get(i);
            String value = header.getValue();
            // Null header values become empty strings, so the OkHttp builder never receives a
            // null.
            if (value == null) {
                value = "";
            }
            builder.addHeader(header.getName(), value);
        }
        // Added after the caller's headers for every request; this is what makes the interceptor
        // compress any request that has a body.
        builder.addHeader("Content-Encoding", "gzip");

        return builder.build();
    }

    protected Response toRetrofitResponse(final com.squareup.okhttp.Response response) {
        // The URL comes from the request OkHttp actually sent last, which after a redirect differs
        // from the one originally asked for.
        return new Response(response.request().urlString(),
                response.code(),
                response.message(),
                toHeaders(response.headers()),
                toTypedInput(response.body()));
    }

    /**
     * Adapts Retrofit output to an OkHttp body, taking its media type and length from the
     * TypedOutput; a null output becomes a null body, which the interceptor passes through
     * uncompressed.
     */
    private static RequestBody toRequestBody(final TypedOutput typedOutput) throws IOException {
        if (typedOutput == null) {
            return null;
        }
        final MediaType mediaType = MediaType.parse(typedOutput.mimeType());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return typedOutput.length();
            }

            @Override
            public void writeTo(final BufferedSink sink) throws IOException {
                typedOutput.writeTo(sink.outputStream());
            }
        };
    }

    /**
     * Returns null when the length cannot be read or is zero, so an empty body reaches Retrofit as
     * no body; an unknown length of -1 is kept and still wrapped.
     */
    private static TypedInput toTypedInput(final ResponseBody body) {
        final long length;
        try {
            length = body.contentLength();
        } catch (final IOException ignored) {
            return null;
        }

        if (length == 0) {
            return null;
        }

        return new TypedInput() {
            @Override
            public String mimeType() {
                final MediaType mimeType = body.contentType();
                return mimeType == null ? null : mimeType.toString();
            }

            @Override
            public long length() {
                return length;
            }

            @Override
            public InputStream in() throws IOException {
                // The stream is only obtained when the caller asks for it, so the body stays
                // unread until then.
                return body.byteStream();
            }
        };
    }

    /**
     * Copies headers pairwise by index, so repeated names are kept as separate entries in their
     * original order.
     */
    private static List<Header> toHeaders(final Headers headers) {
        final int count = headers.size();
        List<Header> result = new ArrayList<Header>(count);
        for (int i = 0; i < count; i++) {
            result.add(new Header(headers.name(i), headers.value(i)));
        }
        return result;
    }
}
