/*
 * Sends HTTP requests through one shared OkHttp client on the calling thread and reports each
 * outcome to a ResponseCallback instead of returning it. get, delete, put and post check their
 * arguments in request and are built and run by executeRequest. postAsyncMultipart builds a
 * multipart form upload from content opened through an Android Context. Both paths decode the
 * response body as UTF-8 through readResponseBody and convertStreamToString. The two paths report
 * failures differently: executeRequest turns exceptions into status -500, while the upload path
 * uses status 0.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.webservice.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class HttpRequests {
	
	private static boolean enabled;
    
    public static void get(String url, Hashtable<String, String> headers, ResponseCallback callback) {
        request(url, "GET", headers, null, callback);
    }

    
    public static void delete(String url, Hashtable<String, String> headers, ResponseCallback callback) {
        request(url, "DELETE", headers, null, callback);
    }
    
    /**
     * The body is attached only when it is non-null. With a null body, executeRequest takes its
     * fallback branch and sends a GET.
     */
    public static void put(String url, Hashtable<String, String> headers, String body, ResponseCallback callback) {
    	request(url, "PUT", headers, body, callback);
    }
    
    public static void post(String url, Hashtable<String, String> headers, String body, ResponseCallback callback) {
        request(url, "POST", headers, body, callback);
    }
    
    /**
     * Runs an http request on the calling thread and reports the result to the callback
     * 
     * @throws IllegalArgumentException if url, method or headers is null
     */
    private static void request(String url, String method, Hashtable<String, String> headers, String body, ResponseCallback callback) {
        if(url == null)
            throw new IllegalArgumentException("url is null");
        if(method == null)
            throw new IllegalArgumentException("method is null");
        if(headers == null)
            throw new IllegalArgumentException("requestHeaders is null");
        
        executeRequest(url, method, headers, body, callback);
    }
	
	private static OkHttpClient client = null;
	/**
	 * Builds the client on first use, with a 30 s connect timeout, a 60 s read timeout and the
	 * logging interceptor. Every later request, plain or multipart, reuses that instance and its
	 * settings.
	 */
	private static OkHttpClient getClient() {
		if (client == null) {
			OkHttpClient.Builder b = new OkHttpClient.Builder();
			b.connectTimeout(30000, TimeUnit.MILLISECONDS);
			b.readTimeout(60000, TimeUnit.MILLISECONDS);	
			
			b.interceptors().add(new OkHttpLoggingInterceptor());

			client = b.build();
		}
		return client;
	}
	
	/**
	 * Throws an unchecked exception wrapping the IOException when reading fails.
	 */
	private static String convertStreamToString(final InputStream inputStream) {
        String s = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
        	// The byte count is used only in the log line below.
        	long numberOfByteCopied = copyStream(inputStream, baos);
        	
        	s = baos.toString("UTF-8");
        	
        	Webservice.Log.i("WebService_lib", "Received respone with " + numberOfByteCopied + " bytes");
        } catch (final IOException e) {
            Webservice.Log.e("WebService_lib", "HTTP::convertStreamToString IOEX", e);
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
                baos.close();
            } catch (final IOException e) {
                Webservice.Log.e("WebService_lib", "HTTP::convertStreamToString, finally catch IOEX", e);
            }

        }
        return s;
    }
	
	/**
	 * Copies the stream in 4096-byte chunks until read returns -1 and returns the total number of
	 * bytes copied.
	 */
	private static long copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024*4];
		int n;
		long count = 0;

		while ((-1 != (n = input.read(buffer))))
		{
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
    
    /**
     * Returns null when the response has no body. Otherwise it reads the body's stream to the end
     * as a UTF-8 string and closes it.
     */
    private static String readResponseBody(Response response) throws IOException {
    	ResponseBody body = response.body();
    	String s = null;
    	
    	if (body != null) {
    		InputStream inputStream = body.byteStream();
    		s = convertStreamToString(inputStream);
    	}
    	return s;
    }
    
    /**
     * Uploads the content at bitmapUri as a multipart form part; returns without calling the
     * callback when context or bitmapUri is null. A stream that cannot be opened is reported to the
     * callback as a local exception.
     */
    public static void postAsyncMultipart(final Context context, final String uri, final Uri bitmapUri, final String fileName, final String mimeType, final Hashtable<String, String> headers,
            final Hashtable<String, String> formParams, final ResponseCallback callback) {
        
        InputStream inputStream = null;
        
        if (context == null || bitmapUri == null) {
            return;
        }
        
        try
        {
            // If the content cannot be opened, the error goes to the callback with status 0 and
            // inputStream stays null, so the upload block below is skipped.
            inputStream = context.getContentResolver().openInputStream(bitmapUri);
        } catch (Exception ex) {
            Webservice.Log.e("WebService_lib", "Http.postAsyncMultipart could not open input stream",ex);
            callback.onError(0, ex, "", null);
        }
        
        if (inputStream != null) {
        	OkHttpClient client = getClient();
        	
        	final MediaType MEDIA_TYPE_JPEG = MediaType.parse(mimeType); 	
        	        	
        	MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        	Headers.Builder headersBuilder = new Headers.Builder();

        	Enumeration<String> e = headers.keys();
        	String key; 
        	while(e.hasMoreElements())
        	{
        		key = e.nextElement();
        		headersBuilder.add(key, headers.get(key));
        	}
            
            // Text form fields are added before the file part, so they come first in the multipart
            // body.
            Enumeration<String> enumerator = formParams.keys();
            String formKey;
            while (enumerator.hasMoreElements()) {
              formKey = enumerator.nextElement();
              multipartBodyBuilder.addFormDataPart(formKey, formParams.get(formKey));
            }
            
            
            try
            {	
            	final InputStream file = inputStream;
            	// Streams the file straight from the content stream into the request instead of
            	// loading it into memory. Because writeTo closes the source, and with it the
            	// underlying stream, this body can be written only once.
            	RequestBody requestBody = new RequestBody() {
					
					@Override
					public void writeTo(BufferedSink sink) throws IOException {
		                 Source source = null;
		                 try {
		                     source = Okio.source(file);
		                     sink.writeAll(source);
		                 } finally {
		                     Util.closeQuietly(source);
		                 }						
					}
					
					@Override
					public MediaType contentType() {
						return MEDIA_TYPE_JPEG;
					}
				};
				
				// fileName becomes the form field name, and the Uri's path becomes the filename
				// sent for the part.
				multipartBodyBuilder.addFormDataPart(fileName, bitmapUri.getPath(), requestBody);
            
	            RequestBody mpBody = multipartBodyBuilder.setType(MultipartBody.FORM).build();
	            Headers rh = headersBuilder.build();
	            
	            Request.Builder rb = new Request.Builder();
	            rb.url(uri).post(mpBody).headers(rh);
	        	
	        	Request request = rb.build();
	        	
	        	Call call = client.newCall(request);
				Response response = call.execute();
				
				String responseData = readResponseBody(response);
				int status = response.code();
				
				// Only exactly 200 counts as success here. A 201 or 204 goes to onError together
				// with the response text, unlike executeRequest, which accepts any 2xx.
				if (status == 200) {
					callback.onSuccess(status, responseData, null);
				} else {
	                Webservice.Log.e("WebService_lib", "Http.postAsyncMultipart: " + status + " upload unsuccessful: " + responseData);
	                callback.onError(status, null, responseData, null);
				}				
            } catch (Exception ex) {
                Webservice.Log.e("WebService_lib", "Http.postAsyncMultipart exception: " + ex.toString() + " " + ex.getMessage(), ex);
                // Any failure here, including a timeout or an unknown host, is reported with
                // status 0 rather than the -500 that executeRequest uses.
                callback.onError(0, ex, "", null);
            }
        }
        
        // Closes the content stream whether or not the upload succeeded. The request body may
        // already have closed it.
        if (inputStream != null) {
            try
            {
                inputStream.close();
            } catch (IOException ex) {
                Webservice.Log.e("WebService_lib", "Http.postAsyncMultipart could not close input stream",ex);
            }
        }
    }
	

    /**
     * The outcome is reported from the finally block, so the callback, when one is given, is
     * called once per request whether execution succeeded or threw.
     */
    private static void executeRequest(String url, String method, Hashtable<String, String> headers, String body, ResponseCallback callback) {
        RequestBody requestBody = null;
    	Response okResponse = null;
        MediaType JSON = null;
    	Exception e = null;
    	
        String responseData = null;
        int responseCode = 0;
        Hashtable<String, String> responseHeaders = new Hashtable<String, String>();
        
    	try {
    		OkHttpClient client = getClient();
    		
            Request.Builder rb = new Request.Builder();
            Headers.Builder headersBuilder = new Headers.Builder();
            
            Enumeration<String> keys = headers.keys();
            String key;
            while(keys.hasMoreElements())
            {
            	key = keys.nextElement();
            	headersBuilder.add(key, headers.get(key));
            }
            
            // A body is sent only for POST or PUT with a non-null body. For example, a PUT with a
            // null body falls through to the last branch and is sent as a GET.
            boolean hasPostOrPut = "POST".equals(method) || "PUT".equals(method);
            if (hasPostOrPut && body != null) {
            	// post + body
                JSON = MediaType.parse("application/json");
                requestBody = RequestBody.create(JSON, body);
                if ("POST".equals(method)) {
                    rb = new Request.Builder().post(requestBody);
                } else if ("PUT".equals(method)) {
                    rb = new Request.Builder().put(requestBody);
                }
            } else if ("DELETE".equals(method)) {
                rb = new Request.Builder().delete();
            } else {
            	rb = new Request.Builder().get();
            }
            
            // headers() replaces the builder's header set with exactly the caller's headers.
            Request request = rb.headers(headersBuilder.build()).url(url).build();
            Call call = client.newCall(request);
            okResponse = call.execute();
            responseCode = okResponse.code();
	
            // If reading the body throws, the catch below overwrites the status with -500. A 200
            // whose body cannot be read is then reported as an error.
            responseData = readResponseBody(okResponse);	
	
        } catch (SocketTimeoutException socketTimeOutEx) {
            e = socketTimeOutEx;
            // -500 cannot be a real HTTP status. RequestQueue uses the same value for "no
            // connection", so listeners can treat both cases alike.
            responseCode = -500;
            Webservice.Log.e("WebService_lib", "socketTimeOutEx, response set to no connection, Http.request ",socketTimeOutEx);
        } catch (UnknownHostException unknownHostEx) {
            e = unknownHostEx;
            responseCode = -500;
            Webservice.Log.e("WebService_lib", "unknownHostEx, response set to no connection, Http.request ",unknownHostEx);
        } catch (Exception ex) {
            responseCode = -500;
            e = ex;
            Webservice.Log.e("WebService_lib", "Http.request EX",ex);
        } finally {
            // Integer division groups the statuses: 204/100 is 2, which is success, while 304/100
            // is 3 and -500/100 is -5, which both go to onError.
            if (responseCode/100 == 2) {
                if (responseData != null) {
                	if (callback != null) {
                		callback.onSuccess(responseCode, responseData, responseHeaders);
                	}
                } else {
                	if (callback != null) {
                		callback.onSuccess(responseCode, null, responseHeaders);
                	}
                }
            } else {
            	if (callback != null) {
            		// e is null for an HTTP error status and is set only when an exception was
            		// caught.
            		callback.onError(responseCode, e, responseData, responseHeaders);
            	}
            }
        }    	
    }
    
}
