package com.dradatro.android.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A blocking HTTP call to one URL whose body is turned into a T by the subclass. Headers are added
 * first; execute (or setMethod followed by one of the getters) sends the request on the calling
 * thread, and the status, headers and parsed body can be read afterwards.
 * Subclasses override parse or parseResponse; each of the two falls back on the other.
 */
public abstract class BaseHttpClient<T> {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private static OkHttpClient client;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpMethod method = HttpMethod.GET;
    private String body;
    private boolean executed;
    private int statusCode;
    private Headers responseHeaders;
    private T response;

    public BaseHttpClient(String url) {
        this.url = url;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    /**
     * The JSON body sent with POST and PUT.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Chooses the method; the request is sent by the first getter that needs its answer.
     */
    public void setMethod(HttpMethod method) {
        this.method = method;
        this.executed = false;
    }

    /**
     * Sends the request with the given method and reads the answer.
     */
    public void execute(HttpMethod method) throws IOException {
        this.method = method;
        this.executed = true;
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("application/json"), body != null ? body : "");
        switch (method) {
            case POST:
                builder.post(requestBody);
                break;
            case PUT:
                builder.put(requestBody);
                break;
            case DELETE:
                builder.delete();
                break;
            default:
                builder.get();
                break;
        }
        Response okResponse = getClient().newCall(builder.build()).execute();
        try {
            statusCode = okResponse.code();
            responseHeaders = okResponse.headers();
            ResponseBody responseBody = okResponse.body();
            response = responseBody != null ? parse(responseBody.byteStream()) : null;
        } finally {
            okResponse.close();
        }
    }

    private void ensureExecuted() throws IOException {
        if (!executed) {
            execute(method);
        }
    }

    /**
     * Turns the response body into the result; the stream is the caller's to close.
     */
    protected T parse(InputStream inputStream) {
        return parseResponse(inputStream);
    }

    protected T parseResponse(InputStream inputStream) {
        return parse(inputStream);
    }

    public int getStatusCode() throws IOException {
        ensureExecuted();
        return statusCode;
    }

    public int getResponseCode() throws IOException {
        return getStatusCode();
    }

    public Headers getResponseHeaders() throws IOException {
        ensureExecuted();
        return responseHeaders;
    }

    public T getResponse() throws IOException {
        ensureExecuted();
        return response;
    }

    public T getResponseBody() throws IOException {
        return getResponse();
    }
}
