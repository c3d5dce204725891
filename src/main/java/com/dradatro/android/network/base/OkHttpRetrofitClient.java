/*
 * Lets Retrofit's Client interface run requests on an OkHttp3 client. execute first notifies
 * request observers and converts the Retrofit request to an OkHttp one. It then runs the call
 * synchronously, wraps the response back into Retrofit types and notifies response observers
 * before returning it. An application interceptor compresses the bodies of requests that carry a
 * gzip Content-Encoding header, which toOkHttpRequest adds when gzip is enabled.
 */
package com.dradatro.android.network.base;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

class OkHttpRetrofitClient implements Client {
	private static final byte[] EMPTY_BODY = new byte[0];

	private static final Interceptor gzipInterceptor = new Interceptor() {
		@Override
		public Response intercept(final Chain chain) throws IOException {
			final Request originalRequest = chain.request();
			// Requests without a body pass through untouched, even when marked gzip.
			if (originalRequest.body() == null) {
				return chain.proceed(originalRequest);
			}
			// header() replaces any existing values, so the rebuilt request carries a single gzip
			// value.
			if ("gzip".equals(originalRequest.header("Content-Encoding"))) {
				return chain.proceed(originalRequest.newBuilder().header("Content-Encoding", "gzip").
						method(originalRequest.method(), gzipBody(originalRequest.body())).build());
			}
			return chain.proceed(originalRequest);
		}

		private RequestBody gzipBody(final RequestBody delegate) {
			return new RequestBody() {
				@Override
				public MediaType contentType() {
					return delegate.contentType();
				}

				@Override
				public long contentLength() {
					// -1 means unknown length, since the compressed size is not known before
					// writing; OkHttp then sends the body without a fixed Content-Length.
					return -1;
				}

				@Override
				public void writeTo(final BufferedSink sink) throws IOException {
					BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
					delegate.writeTo(gzipSink);
					// Closing flushes the remaining compressed data and the gzip trailer.
					gzipSink.close();
				}
			};
		}
	};

	/**
	 * Plain lists. The notify methods copy them before iterating, so an observer added during a
	 * notification is first called on a later request.
	 */
	private final List<RequestObserver> requestInterceptors = new LinkedList<RequestObserver>();
	private final List<ResponseObserver> responseInterceptors = new LinkedList<ResponseObserver>();
	private final boolean gzipEnabled;
	private final OkHttpClient okHttpClient;

	OkHttpRetrofitClient(final boolean gzipEnabled, final boolean isDebug) {
		this.gzipEnabled = gzipEnabled;
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Called from the constructor, so subclass overrides run before the subclass is
		// initialized and should return constants.
		builder.readTimeout(getReadTimeoutMillis(), TimeUnit.MILLISECONDS).connectTimeout(getConnectTimeoutMillis(), TimeUnit.MILLISECONDS);
		// An application interceptor, so network interceptors such as Stetho's see the already
		// compressed body.
		builder.addInterceptor(gzipInterceptor);
		if (isDebug) {
			builder.addNetworkInterceptor(new StethoInterceptor());
		}
		okHttpClient = builder.build();
	}

	public final void addRequestInterceptor(final RequestObserver interceptor) {
		if (interceptor == null) {
			return;
		}
		requestInterceptors.add(interceptor);
	}

	public final void addResponseInterceptor(final ResponseObserver interceptor) {
		if (interceptor == null) {
			return;
		}
		responseInterceptors.add(interceptor);
	}

	private final void notifyRequestInterceptors(final retrofit.client.Request request) {
		final List<RequestObserver> interceptors = new ArrayList<RequestObserver>(requestInterceptors);
		for (RequestObserver interceptor : interceptors) {
			interceptor.onRequest(request);
		}
	}

	private final void notifyResponseInterceptors(final retrofit.client.Response response) {
		final List<ResponseObserver> interceptors = new ArrayList<ResponseObserver>(responseInterceptors);
		for (ResponseObserver interceptor : interceptors) {
			interceptor.intercept(response);
		}

	}

	@Override
	public retrofit.client.Response execute(final retrofit.client.Request retrofitRequest) throws IOException {
		// Observers see the Retrofit request before conversion, without the gzip header that
		// toOkHttpRequest adds.
		notifyRequestInterceptors(retrofitRequest);
		final Request okhttpRequest = toOkHttpRequest(retrofitRequest);
		// Runs synchronously on the caller's thread; IOExceptions from the call propagate to
		// Retrofit.
		final retrofit.client.Response response = toRetrofitResponse(okHttpClient.newCall(okhttpRequest).execute());
		notifyResponseInterceptors(response);
		return response;
	}

	protected Request toOkHttpRequest(final retrofit.client.Request request) throws IOException {
		RequestBody body = null;
		// A GET without a body gets null, a POST with a body has it converted, and a POST without
		// one gets an empty body. Verbs outside the list keep whatever body was given, possibly
		// none.
		if (!methodAllowsBody(request.getMethod()) || request.getBody() != null) {
			body = toRequestBody(request.getBody());
		} else {
			// Provide a dummy body if the verb requires it and none was provided by the caller
			body = RequestBody.create(null, EMPTY_BODY);
		}
		Request.Builder builder = new Request.Builder()
				.url(request.getUrl())
				.method(request.getMethod(), body);
		List<retrofit.client.Header> headers = request.getHeaders();
		int headerCount = headers.size();
		for (int i = 0; i < headerCount; i++) {
			retrofit.client.Header header = headers.get(i);
			String headerValue = header.getValue();
			// OkHttp rejects null header values, so they are sent as empty strings.
			if (headerValue == null) {
				headerValue = "";
			}
			builder.addHeader(header.getName(), headerValue);
		}
		if (gzipEnabled) {
			// Added to every request when enabled; the gzip interceptor then compresses only the
			// requests that have a body.
			builder.addHeader("Content-Encoding", "gzip");
		}
		return builder.build();
	}

	protected retrofit.client.Response toRetrofitResponse(final Response response) {
		// The URL comes from OkHttp's final request, which may differ from the one sent if
		// redirects were followed.
		return new retrofit.client.Response(response.request().url().toString(), response.code(), response.message(), toHeaderList(response.headers()), toTypedInput(response.body()));
	}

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
				// Retrofit's length is passed on as is; -1 tells OkHttp the length is unknown.
				return typedOutput.length();
			}

			@Override
			public void writeTo(final BufferedSink sink) throws IOException {
				// Bridges Retrofit's stream-based writer to Okio through the sink's output stream.
				typedOutput.writeTo(sink.outputStream());
			}
		};
	}

	private static TypedInput toTypedInput(final ResponseBody body) {
		final long length = body.contentLength();
		// A zero Content-Length yields no body, as for a 204 response; an unknown length of -1
		// still yields one.
		if (length == 0) {
			return null;
		}
		return new TypedInput() {
			@Override
			public String mimeType() {
				final MediaType mediaType = body.contentType();
				return mediaType == null ? null : mediaType.toString();
			}

			@Override
			public long length() {
				return length;
			}

			@Override
			public InputStream in() throws IOException {
				// Returns OkHttp's live stream, which can be read once, so a response observer
				// that reads it leaves nothing for the converter.
				return body.byteStream();
			}
		};
	}

	private static List<Header> toHeaderList(final Headers headers) {
		final int size = headers.size();
		final List<Header> result = new ArrayList<Header>(size);

		for (int i = 0; i < size; i++) {
			// Keeps header order and repeated names.
			result.add(new Header(headers.name(i), headers.value(i)));
		}
		return result;
	}

	private static boolean methodAllowsBody(final String method) {
		// Verbs for which toOkHttpRequest supplies an empty body when the caller gave none.
		return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method) || "PROPPATCH".equals(method) || "REPORT".equals(method);
	}

	/**
	 * Defaults of 30 s connect and 60 s read; the client built by BaseCommunication overrides
	 * both.
	 */
	protected int getConnectTimeoutMillis() {
		return 30 * 1000;
	}

	protected int getReadTimeoutMillis() {
		return 60 * 1000;
	}
}
