package com.dradatro.android.equipment.data.util;

/**
 * The outcome of a background load: an HTTP-like status (200 for success, negative for a local
 * failure) and the loaded data, null when there is none.
 */
public class AsyncResult<T> {

    public int status;

    public T data;

    public AsyncResult(int status) {
        this.status = status;
    }

    public AsyncResult(int status, T data) {
        this.status = status;
        this.data = data;
    }
}
