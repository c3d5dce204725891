package com.dradatro.android.data;

/**
 * Posted when a session sync failed: the http status, the exception and the server's answer.
 */
public class SyncErrorData {

    private final int statusCode;
    private final Exception exception;
    private final String message;

    public SyncErrorData(int statusCode, Exception exception, String message) {
        this.statusCode = statusCode;
        this.exception = exception;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
