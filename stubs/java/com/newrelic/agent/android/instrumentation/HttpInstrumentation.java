/* Stand-in for New Relic's instrumentation.HttpInstrumentation (com.newrelic.agent.android; only agent
 * versions without okhttp3 support have it): runs the request on the client, measuring nothing. */
package com.newrelic.agent.android.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}
