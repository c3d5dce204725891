package com.dradatro.android.webservice;

import com.dradatro.android.webservice.listener.StringResponseListener;

import java.util.Hashtable;

/**
 * Queue item. next is run only after this request succeeds, and wrapperListener is set by
 * RequestQueue before sending.
 */
public class WebRequest {
    public String body;
    public Hashtable<String, String> headers;
    public StringResponseListener listener;
    public String method;
    public WebRequest next;
    public StringResponseListener wrapperListener;
    public String url;

    public WebRequest(String str, String str2, Hashtable<String, String> hashtable, String str3, StringResponseListener stringResponseListener) {
        this.url = str;
        this.headers = hashtable;
        this.body = str3;
        this.listener = stringResponseListener;
        this.method = str2;
    }
}
