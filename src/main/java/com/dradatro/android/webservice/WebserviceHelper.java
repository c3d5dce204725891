package com.dradatro.android.webservice;

/**
 * Builds the request bean of one webservice call and parses its answer into the response bean.
 * It is a ResponseParser, so a helper can be handed to every Webservice call. Implementations
 * override parseResponse and one of createRequest or buildRequest; each of the two request
 * methods falls back on the other.
 */
public interface WebserviceHelper<Request, Response> extends ResponseParser<Request, Response> {
    Response parseResponse(String response);

    default Request createRequest(Object... params) {
        return buildRequest(params);
    }

    @Override
    default Request buildRequest(Object... params) {
        return createRequest(params);
    }

    @Override
    default Response parse(String response) {
        return parseResponse(response);
    }

    default Response unmarshallFromString(String response) {
        return parseResponse(response);
    }
}
