package com.dradatro.android.webservice;

/**
 * Builds a request bean and reads the answer: a ResponseParser under the name some callers use.
 */
public interface RequestConverter<Request, Response> extends ResponseParser<Request, Response> {
}
