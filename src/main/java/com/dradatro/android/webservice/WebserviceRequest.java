/*
 * A mutable description of one queued HTTP call. listener receives the outcome, callback is
 * overwritten by RequestQueue when the request is sent, and next is sent only after this request
 * succeeds.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

public class WebserviceRequest {

	public WebserviceRequest(String url, String method, Hashtable<String, String> headers
			, String body, ResponseCallback listener) {
		super();
		this.url = url;
		this.headers = headers;
		this.body = body;
		this.listener = listener;
		this.method = method;
	}
	public String url ;
	public String method;
	public Hashtable<String, String> headers;
	public String body;
	public ResponseCallback listener;
	public ResponseCallback callback;
	public WebserviceRequest next;
}
