/*
 * Sends a Retrofit request over HttpURLConnection in three steps that execute runs in order:
 * openConnection builds the connection with its timeouts, prepareRequest sets the method and
 * headers and writes any body, and readResponse turns the status, headers and body stream into a
 * Retrofit Response. The body must be fully written before readResponse asks for the status,
 * because that call completes the request. The response body is not read here; the Response wraps
 * the connection's live stream.
 */
package com.dradatro.android.friends.model.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit client on HttpURLConnection whose steps (open, prepare, read) subclasses in this
 * package can replace, as DradatroGzipUrlConnectionClient does for the request body.
 */
public class DradatroUrlConnectionClient implements Client {

    /**
     * Buffer size used for chunked streaming when the body length is unknown.
     */
    private static final int CHUNK_SIZE = 4096;
    /**
     * Timeouts in milliseconds: 15 s to connect and 20 s of waiting between reads.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000;

    @Override
    public Response execute(Request request) throws IOException {
        HttpURLConnection connection = openConnection(request);
        prepareRequest(connection, request);
        return readResponse(connection);
    }

    /**
     * Both timeouts are set here, so every request, including those of subclasses that call this,
     * gets them.
     */
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        return connection;
    }

    /**
     * Must run before readResponse, because HttpURLConnection no longer accepts a method, header
     * or streaming mode change once the response is requested.
     */
    void prepareRequest(HttpURLConnection connection, Request request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        connection.setDoInput(true);

        for (Header header : request.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        TypedOutput body = request.getBody();
        if (body != null) {
            // Without setDoOutput, HttpURLConnection refuses to hand out an output stream.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", body.mimeType());
            long length = body.length();
            // A length of -1 means unknown, so the body goes out in 4096-byte chunks; a known
            // 300-byte body is sent with fixed-length streaming and Content-Length 300.
            if (length != -1) {
                connection.setFixedLengthStreamingMode((int) length);
                connection.addRequestProperty("Content-Length", String.valueOf(length));
            } else {
                connection.setChunkedStreamingMode(CHUNK_SIZE);
            }
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
            out.close();
        }
    }

    /**
     * Reads only the status and headers; the body is handed on as an unread stream.
     */
    Response readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        String reason = connection.getResponseMessage();
        // An absent reason phrase becomes empty, so Response always gets a non-null reason.
        if (reason == null) {
            reason = "";
        }

        List<Header> headers = new ArrayList<Header>();
        // Each value of a multi-valued header becomes its own Header, so two values under one name
        // give two entries.
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            String name = field.getKey();
            for (String value : field.getValue()) {
                headers.add(new Header(name, value));
            }
        }

        final String mimeType = connection.getContentType();
        // This is -1 when the server sent no length, and that -1 is passed through as the body
        // length.
        final int length = connection.getContentLength();
        // Error statuses carry their body on the error stream.
        final InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // There is no body when the connection gives no stream, as with an error status that
        // carries no error body.
        TypedInput body = stream == null ? null : new TypedInput() {
            @Override
            public String mimeType() {
                return mimeType;
            }

            @Override
            public long length() {
                return length;
            }

            @Override
            public InputStream in() throws IOException {
                return stream;
            }
        };
        // Uses the connection's URL, which after a followed redirect is the final address, not the
        // requested one.
        return new Response(connection.getURL().toString(), status, reason, headers, body);
    }
}
