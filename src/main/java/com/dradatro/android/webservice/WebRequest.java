/*
 * Holds the url, method, headers, body and listener of one HTTP request, matching the arguments of
 * Http's request methods.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.listener.StringResponseListener;

import java.util.Hashtable;

public class WebRequest {
    public String body;
    public Hashtable<String, String> headers;
    public StringResponseListener listener;
    public String method;
    /**
     * Left null by the constructor, as is wrapperListener; next can link requests into a chain.
     */
    public WebRequest next;
    public StringResponseListener wrapperListener;
    public String url;

    public WebRequest(String url, String method, Hashtable<String, String> headers, String body, StringResponseListener listener) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
        this.method = method;
    }
}
