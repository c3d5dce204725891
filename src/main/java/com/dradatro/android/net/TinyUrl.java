package com.dradatro.android.net;

import com.dradatro.android.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TinyUrl {
    private static HttpParams params = new BasicHttpParams();
    private static DefaultHttpClient httpClient;

    static {
        TinyUrl.httpClient = new DefaultHttpClient(TinyUrl.params);
        HttpConnectionParams.setConnectionTimeout(TinyUrl.params, 3000);
        HttpConnectionParams.setSoTimeout(TinyUrl.params, 5000);
    }

    public static String shortenUrl(final String url) throws IOException {
        // The URL is encoded before it is appended, so characters such as '&' or '#' in it stay
        // part of the url parameter.
        final HttpGet httpGet = new HttpGet("http://tinyurl.com/api-create.php?url=" + URLEncoder.encode(url, "UTF-8"));
        httpGet.setParams(TinyUrl.params);
        // The response body, the shortened URL, is returned as read from the stream; a non-success
        // HTTP status is reported as an IOException instead.
        final HttpResponse response = TinyUrl.httpClient.execute(httpGet);
        if (response.getStatusLine().getStatusCode() / 100 != 2) {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            throw new IOException("Unexpected HTTP status " + response.getStatusLine().getStatusCode());
        }
        return StringUtil.streamToString(response.getEntity().getContent());
    }
}
