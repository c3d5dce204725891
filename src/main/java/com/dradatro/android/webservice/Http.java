/*
 * Sends HTTP requests synchronously through one shared OkHttp client and reports each outcome to a
 * StringResponseListener instead of returning it. The four verb methods pass through request,
 * which rejects null arguments, into execute. execute builds the headers and an optional JSON
 * body, runs the call through the New Relic OkHttp3 instrumentation, reads the body as UTF-8 and
 * picks onSuccess or onError by status class. postMultipart is a separate path that streams a
 * content Uri as a form-data file part beside plain form fields. Both paths share the lazily built
 * client from getClient and the reading helpers readResponseBody, readString and copy.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.webservice.listener.StringResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class Http {
    /**
     * Created on first use by getClient and then reused by every request; nothing here resets it.
     */
    private static OkHttpClient client;
    private static boolean initialized = false;

    /**
     * Each verb blocks the calling thread until the response is read, and the listener is called
     * on that same thread before the method returns.
     */
    public static void get(String url, Hashtable<String, String> requestHeaders, StringResponseListener listener) {
        request(url, "GET", requestHeaders, null, listener);
    }

    public static void delete(String url, Hashtable<String, String> requestHeaders, StringResponseListener listener) {
        request(url, "DELETE", requestHeaders, null, listener);
    }

    /**
     * The body is sent as application/json only when it is non-null; a null body makes execute
     * fall through to its GET branch.
     */
    public static void put(String url, Hashtable<String, String> requestHeaders, String body, StringResponseListener listener) {
        request(url, "PUT", requestHeaders, body, listener);
    }

    public static void post(String url, Hashtable<String, String> requestHeaders, String body, StringResponseListener listener) {
        request(url, "POST", requestHeaders, body, listener);
    }

    /**
     * Checks url, method and requestHeaders before any network work and throws
     * IllegalArgumentException without calling the listener; body and listener may be null.
     */
    private static void request(String url, String method, Hashtable<String, String> requestHeaders, String body, StringResponseListener listener) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        } else if (method == null) {
            throw new IllegalArgumentException("method is null");
        } else if (requestHeaders == null) {
            throw new IllegalArgumentException("requestHeaders is null");
        } else {
            execute(url, method, requestHeaders, body, listener);
        }
    }

    /**
     * Builds the client once with a 30 s connect timeout, a 60 s read timeout and the logging
     * interceptor, then returns the same instance on later calls.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            builder.interceptors().add(new OkHttpLoggingInterceptor());
            client = builder.build();
        }
        return client;
    }

    /**
     * Decodes the body as UTF-8. An IO failure is rethrown as an unchecked exception,
     * and the stream is closed in every case.
     */
    private static String readString(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String text = "";
        try {
            long copied = copy(inputStream, byteArrayOutputStream);
            // Decoding happens only after the whole stream is buffered, so a multi-byte UTF-8
            // character split across two 4096-byte chunks is still decoded intact.
            text = byteArrayOutputStream.toString("UTF-8");
            Logger.info("WebService_lib", "Received respone with " + copied + " bytes");
        } catch (IOException e) {
            Logger.error("WebService_lib", "HTTP::convertStreamToString IOEX", e);
            // Wrapping keeps readString free of checked exceptions; both request paths in this
            // class catch it as a generic Exception.
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Logger.error("WebService_lib", "HTTP::convertStreamToString, finally catch IOEX", e);
            }
        }
        return text;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and returns the byte total; for example,
     * 10000 bytes delivered in full chunks give writes of 4096, 4096 and 1808 and a result of
     * 10000. Neither stream is closed here.
     */
    private static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        long copied = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                return copied;
            }
            outputStream.write(buffer, 0, read);
            copied += (long) read;
        }
    }

    private static String readResponseBody(Response response) throws IOException {
        ResponseBody body = response.body();
        // A response without a body yields null; a failed read throws from readString.
        return body != null ? readString(body.byteStream()) : null;
    }

    /**
     * Uploads one file from a content Uri as a multipart form POST, together with the given form
     * fields and headers. Nothing is sent and the listener is never called when context or uri is
     * null or the stream cannot be opened. requestHeaders and formFields must be non-null, because
     * both are enumerated before the try block. Only status 200 counts as success, so 201 goes to
     * onError, and any exception goes to onError with code 0 and an empty body.
     */
    public static void postMultipart(Context context, String url, Uri uri, String partName, String contentType, Hashtable<String, String> requestHeaders, Hashtable<String, String> formFields, StringResponseListener listener) {
        if (context != null && uri != null) {
            InputStream openInputStream;
            try {
                openInputStream = context.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                Logger.error("WebService_lib", "Http.postAsyncMultipart could not open input stream", e);
                openInputStream = null;
            }
            if (openInputStream != null) {
                Request request;
                Call call;
                OkHttpClient client = getClient();
                // MediaType.parse returns null for an unparseable contentType, and the file part
                // then carries no content type.
                MediaType mediaType = MediaType.parse(contentType);
                MultipartBody.Builder builder = new MultipartBody.Builder();
                Headers.Builder headersBuilder = new Headers.Builder();
                Enumeration<String> keys = requestHeaders.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    headersBuilder.add(key, requestHeaders.get(key));
                }
                keys = formFields.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    builder.addFormDataPart(key, formFields.get(key));
                }
                try {
                    // Copied to a separate local so the anonymous RequestBody can capture it;
                    // openInputStream is reassigned above and so is not effectively final.
                    InputStream inputStream = openInputStream;
                    // The file part is named by partName and uses the uri path as its filename; its
                    // bytes are streamed from the open input stream while the request is written.
                    builder.addFormDataPart(partName, uri.getPath(), new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return mediaType;
                        }

                        @Override
                        public void writeTo(BufferedSink bufferedSink) throws IOException {
                            Source source = null;
                            try {
                                source = Okio.source(inputStream);
                                bufferedSink.writeAll(source);
                            } finally {
                                // Closing the Okio source also closes the underlying Uri stream.
                                Util.closeQuietly(source);
                            }
                        }
                    });
                    RequestBody body = builder.setType(MultipartBody.FORM).build();
                    Headers headerList = headersBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder().url(url).post(body).headers(headerList);
                    if (!(requestBuilder instanceof Request.Builder)) {
                        request = requestBuilder.build();
                    } else {
                        request = OkHttp3Instrumentation.build(requestBuilder);
                    }
                    if (!(client instanceof OkHttpClient)) {
                        call = client.newCall(request);
                    } else {
                        call = OkHttp3Instrumentation.newCall(client, request);
                    }
                    // Blocks until the response arrives; the body is then read fully before the
                    // status is checked.
                    Response response = call.execute();
                    String responseBody = readResponseBody(response);
                    int code = response.code();
                    if (code == 200) {
                        listener.onSuccess(code, responseBody, null);
                    } else {
                        Logger.error("WebService_lib", "Http.postAsyncMultipart: " + code + " upload unsuccessful: " + responseBody);
                        listener.onError(code, null, responseBody, null);
                    }
                } catch (Exception e) {
                    Logger.error("WebService_lib", "Http.postAsyncMultipart exception: " + e.toString() + " " + e.getMessage(), e);
                    listener.onError(0, e, "", null);
                }
            }
            // Reached after both the success and the failure paths of the upload, so the stream
            // opened above is released either way.
            if (openInputStream != null) {
                try {
                    openInputStream.close();
                } catch (IOException e) {
                    Logger.error("WebService_lib", "Http.postAsyncMultipart could not close input stream", e);
                }
            }
        }
    }

    private static void execute(String url, String method, Hashtable<String, String> requestHeaders, String body, StringResponseListener listener) {
        // Passed to both listener callbacks; nothing in this method adds entries, so listeners
        // receive an empty table.
        Hashtable<String, String> responseHeaders = new Hashtable<>();
        Exception exception = null;
        // Stays 0 only until the call returns a status. Every caught exception replaces it with
        // -500, including a failure while reading the body after a real status was already stored.
        int code = 0;
        String responseBody = null;
        try {
            Request request;
            Call call;
            OkHttpClient client = getClient();
            Request.Builder builder = new Request.Builder();
            Headers.Builder headersBuilder = new Headers.Builder();
            Enumeration<String> keys = requestHeaders.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                headersBuilder.add(key, requestHeaders.get(key));
            }
            RequestBody requestBody;
            Request.Builder requestBuilder;
            // Only POST and PUT with a non-null body get an application/json payload, and DELETE
            // is sent without one. Every other case, including POST or PUT with a null body or an
            // unknown method, is built as a GET.
            if (("POST".equals(method) || "PUT".equals(method)) && body != null) {
                requestBody = RequestBody.create(MediaType.parse("application/json"), body);
                if ("POST".equals(method)) {
                    requestBuilder = new Request.Builder().post(requestBody);
                } else if ("PUT".equals(method)) {
                    requestBuilder = new Request.Builder().put(requestBody);
                } else {
                    requestBuilder = builder;
                }
            } else if ("DELETE".equals(method)) {
                requestBuilder = new Request.Builder().delete();
            } else {
                requestBuilder = new Request.Builder().get();
            }
            // headers replaces any headers already on the builder with the full set copied from
            // requestHeaders.
            requestBuilder = requestBuilder.headers(headersBuilder.build()).url(url);
            if (!(requestBuilder instanceof Request.Builder)) {
                request = requestBuilder.build();
            } else {
                request = OkHttp3Instrumentation.build(requestBuilder);
            }
            if (!(client instanceof OkHttpClient)) {
                call = client.newCall(request);
            } else {
                call = OkHttp3Instrumentation.newCall(client, request);
            }
            Response response = call.execute();
            code = response.code();
            responseBody = readResponseBody(response);
        } catch (SocketTimeoutException e) {
            code = -500;
            exception = e;
            Logger.error("WebService_lib", "socketTimeOutEx, response set to no connection, Http.request ", exception);
        } catch (UnknownHostException e) {
            code = -500;
            exception = e;
            Logger.error("WebService_lib", "unknownHostEx, response set to no connection, Http.request ", exception);
        } catch (Exception e) {
            code = -500;
            exception = e;
            Logger.error("WebService_lib", "Http.request EX", exception);
        } finally {
            // the listener is told the outcome on every path, also when an error is rethrown
            if (code / 100 == 2) {
                if (listener != null) {
                    listener.onSuccess(code, responseBody, responseHeaders);
                }
            } else if (listener != null) {
                listener.onError(code, exception, responseBody, responseHeaders);
            }
        }
    }
}
