package com.dradatro.android.webservice.exceptions;

/**
 * A failed post to Facebook, with the HTTP status Facebook answered.
 */
public class DradatroFacebookException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public DradatroFacebookException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
