/*
 * Adds no behaviour to ServerRequest: each constructor passes its arguments unchanged to the
 * matching super constructor.
 */
package com.dradatro.android.network;

import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.ServerRequest;
import com.dradatro.android.webservice.constants.ApiEndpoints;

/**
 * A ServerRequest under the name the registration screens use.
 */
public class HttpRequest<Request, Response> extends ServerRequest<Request, Response> {

    /**
     * Full form: the HTTP method, endpoint, path parameters, query string and the parser of the
     * answer.
     */
    public HttpRequest(String method, ApiEndpoints endpoint, String[] pathParams, String query, ResponseParser<Request, Response> parser) {
        super(method, endpoint, pathParams, query, parser);
    }

    /**
     * Form without path parameters or query string.
     */
    public HttpRequest(String method, ApiEndpoints endpoint, ResponseParser<Request, Response> parser) {
        super(method, endpoint, parser);
    }
}
