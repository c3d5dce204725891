/*
 * Receives an outcome with its code, raw body and headers; errors also carry the exception.
 */
package com.dradatro.android.webservice.callback;

import java.util.Hashtable;

public interface ResponseCallback {
    void onError(int code, Exception exception, String body, Hashtable<String, String> headers);

    void onSuccess(int code, String body, Hashtable<String, String> headers);
}
