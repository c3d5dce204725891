package com.dradatro.android.webservice.callbacks;

import java.util.Hashtable;

/**
 * Callback interface used to check the result of a HTTP request
 *
 */
public interface HttpCallback
{
    /**
     * The method to call when an error arrives from the server
     *
     * @param errorCode    - the error code
     * @param e            - exception associated to that error if any
     * @param errorMessage - the error message (content) if any
     * @param headers      - the response headers
     */
    default void onRequestError(int errorCode, final Exception e, String errorMessage, Hashtable<String, String> headers)
    {
        onHttpError(errorCode, e, errorMessage, headers);
    }

    /**
     * The method to call when a successful result arrives from the server
     *
     * @param statusCode HTTP status code
     * @param content    the successful result from the server
     * @param headers    the response headers
     */
    default void onRequestSuccess(final int statusCode, String content, Hashtable<String, String> headers)
    {
        onHttpSuccess(statusCode, content, headers);
    }

    /**
     * The same as onRequestError, under the name some callbacks implement; a callback implements
     * one of the two pairs.
     */
    default void onHttpError(int errorCode, final Exception e, String errorMessage, Hashtable<String, String> headers)
    {
        onRequestError(errorCode, e, errorMessage, headers);
    }

    /**
     * The same as onRequestSuccess, under the name some callbacks implement.
     */
    default void onHttpSuccess(final int statusCode, String content, Hashtable<String, String> headers)
    {
        onRequestSuccess(statusCode, content, headers);
    }
}
