/*
 * Adapts the status-code callbacks of WebserviceCallback to two simpler methods. A success passes
 * the result cast to T along with its text form. A failure passes a single message.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * A WebserviceCallback that receives the parsed answer typed as T, with its text form, or only the
 * failure message.
 */
public interface AsyncCallback<T> extends WebserviceCallback {

    void onServiceCallFinished(T response, String processedResponse);

    void onServiceCallFailed(String message);

    @Override
    @SuppressWarnings("unchecked")
    default void onSuccess(int code, Object result) {
        // Because of erasure this cast is not checked here; a mismatch shows up as a
        // ClassCastException when onServiceCallFinished is called.
        T response = (T) result;
        String processedResponse = result != null ? String.valueOf(result) : null;
        // On a ClassCastException the call is repeated with a null response, keeping the text
        // form; for example, a String result where T is a list reaches the implementation as null
        // plus that text.
        try {
            onServiceCallFinished(response, processedResponse);
        } catch (ClassCastException e) {
            onServiceCallFinished(null, processedResponse);
        }
    }

    @Override
    default void onError(int code, Exception exception, String message) {
        // The message is chosen in order: the given message, then the exception's message, then
        // the status code as text; a null message and exception with code 404 give "404".
        onServiceCallFailed(message != null ? message : exception != null ? exception.getMessage() : String.valueOf(code));
    }
}
