/*
 * Sends GET or POST requests over HttpURLConnection and returns an AdkResponse instead of throwing
 * exceptions. The public execGet/execPost overloads wrap the URL and headers in a small request
 * object. execGetOrPost then opens the connection through openConnection, copies every header
 * value, writes any POST body, reads the reply and disconnects in a finally block. Failures caught
 * as exceptions, from a malformed URL string to errors during the exchange, become a response with
 * code 500 and the exception text as the message. The HTTPS flag and trust store passed to the
 * constructor stay fixed for the client and apply to every connection.
 */
package com.elnetec.apm.uem.mobile.android;

import android.util.Log;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class AdkHttpClient {
	private static final String LOGTAG = Global.LOG_PREFIX
			+ AdkHttpClient.class.getSimpleName();
	private KeyStore mKeyStore = null;
	private boolean mUseHttps = false;
	
	/**
	 * Result of one exchange: status code, status message and body bytes; the body is null when
	 * the reply was not read, as after a non-200 POST or any caught exception.
	 */
	public class AdkResponse
	{
		private int code;
		private String message;
		private byte[] body;
		public AdkResponse(int c, String m, byte[] b)
		{
			code = c;
			message = m;
			body = b;
		}
		
		public int getCode() {
			return code;
		}
		public String getMessage() {
			return message;
		}
		public byte[] getBody() {
			return body;
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Response Code: " + code + "; ");
			sb.append("Message: " + message);
			if (body != null) {
				// The body is decoded with the platform default charset, so binary content prints
				// as unreadable text.
				sb.append("; Body: " + new String(body));
			}
			return sb.toString();
		}
	}
	
	public AdkHttpClient(boolean useHttps, KeyStore truststore)
	{
		mUseHttps = useHttps;
		mKeyStore = truststore;
	}
	
	public AdkResponse execGet(URL url, Map<String, List<String>> headers)
	{
		return execGetOrPost(new AdkGetRequest(url, headers));
	}
	
	public AdkResponse execGet(String url, Map<String, List<String>> headers)
	{
		AdkResponse resp = null;
		try {
			URL uri = new URL(url);
			resp = execGetOrPost(new AdkGetRequest(uri, headers));
		}
		catch (MalformedURLException e) {
			// A malformed URL string is reported as a 500 response, the same shape execGetOrPost
			// uses for its own failures, so callers only need to check the code.
			resp = new AdkResponse(500, e.toString(), null);
			Log.d(LOGTAG, "execGet fails", e);
		}
		return resp;
	}
	
	public AdkResponse execPost(URL url, Map<String, List<String>> headers, byte[] postBody)
	{
		return execGetOrPost(new AdkPostRequest(url, headers, postBody));
	}
	
	public AdkResponse execPost(String url, Map<String, List<String>> headers, byte[] postBody)
	{
		AdkResponse resp = null;
		try {
			URL uri = new URL(url);
			resp = execGetOrPost(new AdkPostRequest(uri, headers, postBody));
		}
		catch (MalformedURLException e) {
			resp = new AdkResponse(500, e.toString(), null);
			Log.d(LOGTAG, "execPost fails", e);
		}
		return resp;
	}
	
	private AdkResponse execGetOrPost(AdkRequest request)
	{
		HttpURLConnection conn = null;
		AdkResponse resp = null;
		try {
			// openConnection may already have set a Cookie header; addRequestProperty appends
			// values, so a caller-supplied Cookie is added alongside it rather than replacing it.
			conn = openConnection(request.uri);
			if (request.headers != null) {
				for (String key : request.headers.keySet()) {
					// Each value in a key's list is added as another value for that key, not as a
					// replacement for earlier ones.
					for (String value : request.headers.get(key)) {
						conn.addRequestProperty(key, value);
					}
				}
			}
			if (request instanceof AdkPostRequest) {
				byte[] postBody = ((AdkPostRequest) request).postBody;
				conn.setDoOutput(true);
				// Fixed-length streaming sends the body without buffering it and expects exactly
				// postBody.length bytes to be written.
				conn.setFixedLengthStreamingMode(postBody.length);
				conn.getOutputStream().write(postBody);
				// A non-200 POST reply is returned without its body. A GET with an error status
				// instead reaches getInputStream below, which throws, and so ends as the 500
				// response from the catch block.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					resp = new AdkResponse(conn.getResponseCode(), conn.getResponseMessage(), null);
				}
			}
			if (resp == null) {
				InputStream in = new BufferedInputStream(conn.getInputStream());
				resp = new AdkResponse(conn.getResponseCode(), conn.getResponseMessage(), Utility.readStream(in));
			}
		}
		catch (Exception e) {
			resp = new AdkResponse(500, e.toString(), null);
			Log.d(LOGTAG, "execGetOrPost fails", e);
		}
		finally {
			if (conn != null) {
				// Runs on both success and failure, so the connection is released even when
				// reading the reply throws.
				conn.disconnect();
			}
		}
		return resp;
	}
	
	private HttpURLConnection openConnection(URL url) throws IOException,  
    GeneralSecurityException {   
        if (mUseHttps) {
	        HttpsURLConnection urlConnection = (HttpsURLConnection) url 
	                .openConnection();   
	        // A new TLS context is built for every connection, with LocalX509TrustManager over the
	        // constructor's trust store as its only trust manager; key managers and the random
	        // source are left null.
	        SSLContext context = SSLContext.getInstance("TLS");   
	        context.init(null, new TrustManager[]{ new LocalX509TrustManager(mKeyStore) }, null);   
	        urlConnection.setSSLSocketFactory(context.getSocketFactory());   
	        // The shared cookie string is attached only while Core reports premium edition, and
	        // the plain-HTTP branch below applies the same rule.
	        if (Http.CookieString != null && Core.isPremium())   
	        {
	        	urlConnection.setRequestProperty("Cookie", Http.CookieString);   
	        }
	        return (HttpURLConnection)urlConnection;   
        }
        else {
	        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	        if (Http.CookieString != null && Core.isPremium())
	        {
	        	conn.setRequestProperty("Cookie", Http.CookieString);   
	        }
	        return conn;   
        }
    } 
	
	/**
	 * The subclass type is what tells execGetOrPost whether to write a body.
	 */
	private class AdkRequest{
		public URL uri;
		public Map<String, List<String>> headers;
		
		public AdkRequest(URL u, Map<String, List<String>> h)
		{
			uri = u;
			headers = h;
		}
	}
	
	private class AdkGetRequest extends AdkRequest {
		public AdkGetRequest(URL u, Map<String, List<String>> h) {	
			super(u, h);
		}
	}
	
	private class AdkPostRequest extends AdkRequest {
		private byte[] postBody;
		public AdkPostRequest(URL u, Map<String, List<String>> h, byte[] postBody) {	
			super(u, h);
			this.postBody = postBody;
		}
	}
	
}
