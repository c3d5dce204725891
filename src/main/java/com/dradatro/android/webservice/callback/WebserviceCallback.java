/*
 * Receives either an error with code, exception and message, or a coded result object.
 */
package com.dradatro.android.webservice.callback;

public interface WebserviceCallback {
    void onError(int code, Exception exception, String message);

    void onSuccess(int code, Object result);
}
