/*
 * Callback contract for a network request, covering start, a typed response with its connection,
 * error, and finish.
 */
package com.apptimize;

import java.net.HttpURLConnection;

public interface NetworkCallback<T> {
    void onStart();
    void onResponse(T response, HttpURLConnection conn);
    void onError();
    void onFinish();
}
