/*
 * Turns a long URL into a short one by passing it as a query parameter to a public URL-shortening
 * service and returning the response body as text. One OkHttp client is created when the class
 * loads, and every call shares it.
 */
package com.dradatro.android.util.download;

import com.dradatro.android.util.StreamUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlShortener {

    private static OkHttpClient httpClient;


    static {
        // Connecting may take at most 3 seconds and each read at most 5. A slow service then fails
        // the call with an IOException instead of holding the caller longer.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static String shortenUrl(String originalUrl) throws IOException {
        // The original URL is appended to the query string exactly as given, with no encoding
        // applied here.
        Request request = new Request.Builder()
                .url("http://tinyurl.com/api-create.php?url=" + originalUrl)
                .get()
                .build();
        // A non-success HTTP status is reported as an IOException instead of returning the body.
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        return StreamUtils.readStreamAsString(response.body().byteStream());
    }
}
