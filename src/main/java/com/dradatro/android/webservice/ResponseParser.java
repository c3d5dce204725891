package com.dradatro.android.webservice;

public interface ResponseParser<Request, Response> {
    /**
     * Turns a raw response body into a typed response.
     */
    Response fromString(String response);

    /**
     * Builds a typed request from the caller's arguments.
     */
    Request toRequest(Object... args);
}
