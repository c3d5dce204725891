/*
 * Holds pending requests in a static queue and sends them one at a time from a single background
 * worker thread. init should run first: it supplies the context needed for uploads and the
 * ConnectivityManager used to check the network. When the device is offline, enqueue and
 * enqueueAll reject requests at once with -500. Otherwise they append to the queue and wake the
 * worker, which waits on the shared lock while the queue is empty. Before a request is sent, it
 * gets an internal callback that forwards the result to its listener and, on success, sends its
 * chained next request.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradatro.android.webservice.callback.ResponseCallback;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RequestQueue {
	
	private static final String TAG = "WebService_lib";
	
	/**
	 * Vector synchronizes each call, so callers can add while the worker removes without taking
	 * the lock.
	 */
	private static Vector<WebserviceRequest> queue = new Vector<WebserviceRequest>();
	private static Context context;
	private static ConnectivityManager connectivityManager;
	
	private static Object lock = new Object();
	private static boolean stopRequested = false;
	private static volatile boolean running = false;
	private static Thread workerThread;
	private static QueueListener cancelListener;
	
	public static void init(final Context context) {
		if (context == null) return;
		
		RequestQueue.context = context.getApplicationContext();
		
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public static void enqueue(WebserviceRequest request) {
		if (request == null) return;
		
		if (!isNetworkAvailable()) {
        	if (request.listener != null) {
        		// The listener is called right away on the caller's thread, with the same -500
        		// status that HttpRequests uses for transport failures.
        		request.listener.onError(-500, new Exception("no connection"), "", new Hashtable<String, String>());
        	}
        	return;
		}
		
		queue.add(request);
		
		wakeWorker();
	}
	
	public static void enqueueAll(List<WebserviceRequest> requests) {
		if (!isNetworkAvailable()) {
    		for (WebserviceRequest request:requests) {
	        	if (request.listener != null) {
	        		request.listener.onError(-500, new Exception("no connection"), "", new Hashtable<String, String>());
	        	}    			
    		}
        	return;
		}

		queue.addAll(requests);		
		
		wakeWorker();
	}
	
	private static void wakeWorker() {
		// running is set under the lock before the new thread starts, so calls close together
		// start only one worker.
		synchronized(lock)
		{
			if (!running) {
				running = true;
				startWorker();
			} else {
				lock.notify();
			}
		}
	}
	
	private static void startWorker() {
		workerThread = new Thread() {
	    	@Override
	        public void run() {
	    		running = true;
	    		stopRequested = false;
	    		
	    		while(!stopRequested) {	    			
	    			// The empty check and the wait share the lock, so a notify cannot arrive
	    			// between them.
	    			synchronized(lock)
	    			{
	    				if (queue.isEmpty()) {
		    				try {
		    					// An interrupt only ends the wait. The loop then checks
		    					// stopRequested and the queue again.
		    					lock.wait();
		    				} catch (InterruptedException e) {}
	    				}
	    			}
	    			
	    			if (stopRequested) continue;
	    				    				
	    			// This check and the removal happen outside the lock. That works because this
	    			// worker is the only thread that removes from the queue, so a non-empty queue
	    			// stays non-empty until the request is taken.
	    			if (!queue.isEmpty()) {
	    				WebserviceRequest request = queue.firstElement();
	    				queue.remove(request);
	    				// The HTTP call runs synchronously on this thread. The next queued request
	    				// waits until this one, and any requests chained after it, have finished.
	    				prepareRequest(request);
	    			}
	    		}
	    		
	    		running = false;
	    		
	    		if (cancelListener != null) {
	    			cancelListener.onCanceled();
	    		}
	        }
	    };
	    
	    workerThread.start();
	}
	
	private static void prepareRequest(final WebserviceRequest request) {
		// A new internal callback is installed on every dispatch and replaces any earlier one. The
		// caller's own callback is kept in listener.
		request.callback = new ResponseCallback() {
			
			@Override
			public void onSuccess(int httpStatus, String response,
					Hashtable<String, String> headers) {
				if (request.listener != null) {
					request.listener.onSuccess(httpStatus, response, headers);
				}
				
				if (request.next != null) {
					// For a chain A then B, B is sent inside A's onSuccess on the worker thread,
					// before the worker takes anything else from the queue. A failed request does
					// not send its next request.
					prepareRequest(request.next);
				}
			}
			
			@Override
			public void onError(int httpStatus, Exception ex,
					String response, Hashtable<String, String> headers) {
				// the url may carry the access token, so it is masked before logging
				String loggedUrl = request.url != null ? request.url.replaceAll("access_token=[^&]*", "access_token=***") : null;
				Webservice.Log.e(TAG, loggedUrl + " failed with status " + httpStatus + " response " + response, ex);
				
				if (request.listener != null) {
					request.listener.onError(httpStatus, ex, response, headers);
				}
			}
		};
		
		dispatchRequest(request);
	}
	
	private static void dispatchRequest(WebserviceRequest req) {
		String url = req.url;
		
		// The request's url is updated in place. Because the token is added only when
		// "access_token" is absent from the url, sending the same request again does not add it
		// twice.
		if (Webservice.getAccessToken()!=null && !req.url.contains("access_token")) {
			
			// append access token param to url if required
			url = appendAccessToken(url);
			
			// update request with new url
			req.url = url;
		}
		
		if (req instanceof MultipartRequest) {
			MultipartRequest mReq = (MultipartRequest) req;
			HttpRequests.postAsyncMultipart(context, mReq.url, mReq.uri, mReq.fieldName, mReq.mediaType, mReq.headers, mReq.formParams, mReq.callback);
		} else {
        	// Methods are matched exactly and case-sensitively. Any other value, such as "PATCH"
        	// or "get", sends nothing and never calls the callback.
        	if (req.method.equals("POST")) {
        		HttpRequests.post(req.url, req.headers, req.body, req.callback);
        	} else if (req.method.equals("GET")) {
        		HttpRequests.get(req.url, req.headers, req.callback);
        	} else if (req.method.equals("DELETE")) {
        		HttpRequests.delete(req.url, req.headers, req.callback);
        	} else if (req.method.equals("PUT")) {
        		HttpRequests.put(req.url, req.headers, req.body, req.callback);
        	}			
		}
	}
	
	private static String appendAccessToken(String url) {
		
		if (!Webservice.isUrlFromService(url)) return url;
			
		String delim = (url.contains("?"))? "&" : "?";
		url = url + delim + "access_token" + "=" + Webservice.getAccessToken();
		
		return url;
	}
	
	private static boolean isNetworkAvailable() {
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A network that is still connecting counts as available.
			return (networkInfo != null && networkInfo.isConnectedOrConnecting());
		}
		
		// If init has not run, connectivityManager is null and the network is assumed to be
		// available.
		return true;
	}
	
    public interface QueueListener {
        void onCanceled();
    }
}
