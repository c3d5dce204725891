package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callbacks.HttpCallback;

import java.util.Hashtable;

/**
 * A request for the RequestQueue whose outcome goes to an HttpCallback. A task may carry a newer
 * request to send in its place (set when a call is retried), and once cancelled it reports nothing.
 */
public class HttpRequestTask extends WebserviceRequest {

    /**
     * When set, this request is sent instead of the task itself.
     */
    public WebserviceRequest request;

    private volatile boolean cancelled;

    public HttpRequestTask(String url, String method, Hashtable<String, String> headers, String body, final HttpCallback callback) {
        super(url, method, headers, body, null);
        this.listener = new ResponseCallback() {
            @Override
            public void onError(int code, Exception exception, String response, Hashtable<String, String> responseHeaders) {
                if (!cancelled && callback != null) {
                    callback.onRequestError(code, exception, response, responseHeaders);
                }
            }

            @Override
            public void onSuccess(int code, String response, Hashtable<String, String> responseHeaders) {
                if (!cancelled && callback != null) {
                    callback.onRequestSuccess(code, response, responseHeaders);
                }
            }
        };
    }

    /**
     * Drops the outcome of this task: its callback is no longer called.
     */
    public void cancel() {
        cancelled = true;
        if (request instanceof HttpRequestTask) {
            ((HttpRequestTask) request).cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * What the queue must send for this task.
     */
    WebserviceRequest toSend() {
        return request != null ? request : this;
    }
}
