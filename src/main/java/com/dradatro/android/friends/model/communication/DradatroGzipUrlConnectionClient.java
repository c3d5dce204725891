/*
 * Sends Retrofit requests over HttpURLConnection with the request body gzip-compressed.
 * prepareRequest copies the method and every header onto the connection. Only when a body exists
 * does it compress the whole body in memory with getZippedBody and write it with a fixed length
 * equal to the compressed size.
 */
package com.dradatro.android.friends.model.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.mime.TypedOutput;

public final class DradatroGzipUrlConnectionClient extends DradatroUrlConnectionClient {

    @Override
    void prepareRequest(HttpURLConnection connection, Request request) throws IOException {
        String method = request.getMethod();
        connection.setRequestMethod(method);
        connection.setDoInput(true);

        // These headers include the ones added by FriendCommunication's interceptor, among them
        // content-encoding gzip, which describes the compressed bytes written below.
        for (Header header : request.getHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }

        TypedOutput body = request.getBody();
        if (body != null) {
            try {
                // Compressing completely before opening the output stream is what makes the exact
                // byte count known for fixed-length streaming.
                byte[] zippedBody = getZippedBody(body);
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", body.mimeType());
                long length = zippedBody.length;
                if (length != -1) {
                    // Content-Length is the compressed size: a 2000-byte JSON body that compresses
                    // to 600 bytes is declared as 600.
                    connection.setFixedLengthStreamingMode((int) length);
                    connection.addRequestProperty("Content-Length", String.valueOf(length));
                } else {
                    connection.setChunkedStreamingMode(4096);
                }
                OutputStream out = connection.getOutputStream();
                out.write(zippedBody);
            } catch (Exception e) {
                // getZippedBody declares a plain Exception, so anything that is not already an
                // IOException is wrapped to fit this method's throws clause.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
    }

    /**
     * Serialises the body into one buffer, then gzips those bytes into a second buffer and returns
     * the result.
     */
    private byte[] getZippedBody(TypedOutput typedOutput) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        typedOutput.writeTo(out);
        out.close();
        byte[] bytes = out.toByteArray();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipos = new GZIPOutputStream(bos);
        gzipos.write(bytes);
        // Closing the gzip stream flushes the remaining deflate data and the trailer; reading bos
        // before this would return an incomplete gzip stream.
        gzipos.close();
        return bos.toByteArray();
    }
}
