package com.dradatro.android.webservice;

public interface ResponseParser<Request, Response> {
    /**
     * Turns a raw response body into a typed response.
     */
    Response parse(String response);

    /**
     * Builds a typed request from the caller's arguments.
     */
    Request buildRequest(Object... args);

    /**
     * The request to send, built without arguments.
     */
    default Request getRequest() {
        return buildRequest();
    }

    /**
     * A freshly built request, for callers that send one request per item.
     */
    default Request newRequest() {
        return buildRequest();
    }
}
