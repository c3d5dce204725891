/*
 * Describes a queued POST that uploads the content at a Uri. It carries the form field name, media
 * type and extra form fields that RequestQueue passes to the multipart upload; the body stays null
 * because the multipart body is built when the request is sent.
 */
package com.dradatro.android.webservice;

import android.net.Uri;

import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;

public class MultipartRequest extends WebserviceRequest {

	public Uri uri;
	public String fieldName;
	public String mediaType;
	public Hashtable<String, String> formParams;

	public MultipartRequest(String uri
			, String fieldName, String mediaType
			, Hashtable<String, String> headers
			, Hashtable<String, String> formParams
			, ResponseCallback listener, Uri bitmapUri) {
		super(uri, "POST", headers, null, listener );
		this.uri = bitmapUri;
		this.formParams = formParams;
		this.fieldName = fieldName;
		this.mediaType = mediaType;
	}
}
