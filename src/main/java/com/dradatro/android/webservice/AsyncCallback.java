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
        T response;
        try {
            response = (T) result;
        } catch (ClassCastException e) {
            response = null;
        }
        onServiceCallFinished(response, result != null ? String.valueOf(result) : null);
    }

    @Override
    default void onError(int code, Exception exception, String message) {
        onServiceCallFailed(message != null ? message : exception != null ? exception.getMessage() : String.valueOf(code));
    }
}
