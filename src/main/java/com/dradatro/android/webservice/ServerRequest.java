package com.dradatro.android.webservice;

import com.dradatro.android.webservice.constants.ApiEndpoints;

/**
 * One call to the server, ready to send: the HTTP method, the endpoint with its path parameters
 * and an optional query, and the parser that builds the request bean and reads the answer.
 * An endpoint whose path starts with "http" is taken as a full URL instead of a path below the
 * base URL.
 */
public class ServerRequest<Request, Response> implements WebserviceHelper<Request, Response> {
    private final String method;
    private final ApiEndpoints endpoint;
    private final String[] pathParams;
    private String query;
    private final ResponseParser<Request, Response> parser;

    public ServerRequest(String method, ApiEndpoints endpoint, String[] pathParams, String query, ResponseParser<Request, Response> parser) {
        this.method = method;
        this.endpoint = endpoint;
        this.pathParams = pathParams;
        this.query = query;
        this.parser = parser;
    }

    public ServerRequest(String method, ApiEndpoints endpoint, ResponseParser<Request, Response> parser) {
        this(method, endpoint, null, null, parser);
    }

    @Override
    public Response parseResponse(String response) {
        return parser.parse(response);
    }

    @Override
    public Request buildRequest(Object... params) {
        return parser.buildRequest(params);
    }

    public String getMethod() {
        return method;
    }

    public ApiEndpoints getEndpoint() {
        return endpoint;
    }

    public String[] getPathParams() {
        return pathParams;
    }

    /**
     * Sets path parameter index, when the endpoint has room for it.
     */
    public void setPathParam(int index, String value) {
        if (pathParams != null && index >= 0 && index < pathParams.length) {
            pathParams[index] = value;
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * Adds name=value (URL-encoded) to the query; a null value is left out.
     */
    public void addQueryParam(String name, Object value) {
        if (value == null) {
            return;
        }
        String encoded;
        try {
            encoded = java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            encoded = String.valueOf(value);
        }
        query = (query == null || query.length() == 0 ? "" : query + "&") + name + "=" + encoded;
    }
}
