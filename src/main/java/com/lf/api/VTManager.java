/*
 * Runs an OAuth login inside a WebView and fetches workout presets with the resulting token. The
 * webViewClient inspects each URL the page navigates to. An authorization code on the redirect URL
 * is stored into the static requestToken and exchanged by posting to the access request page. A
 * URL carrying access_token, expires_in and refresh_token becomes the static accessToken, and each
 * stage is announced through dispatch with an AuthorizationEvent. fetchWorkouts sends that
 * accessToken through httpRequest and turns the JSON reply into WorkoutPreset objects,
 * getOfflineWorkouts builds presets through WorkoutManager, and both first require License.isValid
 * to be true.
 */
package com.lf.api;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.api.exceptions.GeneralException;
import com.lf.api.exceptions.InvalidCredentialException;
import com.lf.api.exceptions.InvalidLicenseException;
import com.lf.api.events.AuthorizationEvent;
import com.lf.api.models.AccessToken;
import com.lf.api.models.RequestToken;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.utils.EventDispatcher;
import com.lf.api.utils.TokenUtils;
import com.lf.api.util.WorkoutManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTManager extends EventDispatcher {
	private static VTManager instance = null;
	private static String TAG = "VTManager";
	/**
	 * Shared by the login flow and fetchWorkouts; fetchWorkouts throws InvalidCredentialException
	 * while it is null.
	 */
	static AccessToken accessToken = null;
	/**
	 * Replaced by TokenUtils.withAuthCode once the code arrives; its token, client id and secret
	 * then build the exchange query.
	 */
	static RequestToken requestToken = null;
	public static String redirectUrl = "https://api.example/blank.html";
	
	private Integer workoutCount = 0;
	
	/**
	 * Lazily creates the single instance on first call.
	 */
	public static VTManager getInstance() {
		if (instance == null) {
			instance = new VTManager();
		}
		return instance;
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading tells the WebView the app handles the
	 * navigation, so each branch loads or posts the URL itself.
	 */
	private WebViewClient webViewClient = new WebViewClient( ) {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	
	    	// A denial is reported as AUTHORIZATION_NOT_ACCEPTED with no tokens, and the page is
	    	// still loaded.
	    	if (url.indexOf("error=access_denied") >= 0) {
	    		dispatch(new AuthorizationEvent(AuthorizationEvent.AUTHORIZATION_NOT_ACCEPTED, null, null));
	    		view.loadUrl(url);
	    		return true;
	    	}
	    	
	    	// Matches only the redirect that carries the authorization code; URLs containing
	    	// requestaccess or grant_type are excluded, so the exchange posted below does not
	    	// re-enter this branch.
	    	if (url.indexOf("code=") >= 0 
	    			&& url.indexOf(redirectUrl) >= 0
	    			&& url.indexOf("requestaccess") == -1 
	    			&& url.indexOf("grant_type=") == -1) {
				requestToken = TokenUtils.withAuthCode(requestToken, url); 
				// Listeners receive the result of copy(), not the stored requestToken itself.
				RequestToken clone = requestToken.copy();
				dispatch(new AuthorizationEvent(AuthorizationEvent.LOGIN_SUCCESS, clone, null));
					
				// The exchange parameters go in the query string of a POST with no body; when the
				// WebView later reaches a URL with access_token, expires_in and refresh_token, the
				// next branch completes the login.
				String url2 = "?grant_type=authorization_code&code=" + requestToken.getToken() + "&client_id=" + requestToken.getClientId() + "&client_secret=" + requestToken.getClientSecret() + "&redirect_uri=" + redirectUrl;
				view.postUrl("https://api.example/web/requestaccess" + url2, null);
					
	    	} else if (url.indexOf("access_token=") >= 0 
	    			&& url.indexOf("expires_in=") >= 0 
	    			&& url.indexOf("refresh_token=") >= 0) {
				// Built from the URL and the current requestToken; listeners get the result of
				// copy() with the COMPLETE event.
				accessToken = TokenUtils.buildAccessToken(url, requestToken);
				AccessToken clone = accessToken.copy();
				dispatch(new AuthorizationEvent(AuthorizationEvent.COMPLETE, null, clone));
	    		view.loadUrl(url);
	    	} else {
	    		view.loadUrl(url);
	    		return true;
	    	}
			return true;
	    }
	};
	
	/**
	 * Sends a GET or POST with the access token attached and 8-second connect and read timeouts.
	 * Returns null on failure or for an unknown method; contentType becomes the Accept header for
	 * GET.
	 */
	private static HttpResponse httpRequest(String method, String url, JSONObject params, AccessToken token, String contentType) {
		// we put access token into every params, 
		JSONObject args = params == null ? new JSONObject() : params;
		
		// http client creation with timeout
		BasicHttpParams requestParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(requestParams, 8000);
        HttpConnectionParams.setSoTimeout(requestParams, 8000);
		HttpClient client = new DefaultHttpClient(requestParams);
		
		HttpResponse response = null;
		
		if (method.equals("GET")) {
			try {
				// accumulate adds to an existing access_token entry as a JSON array instead of
				// replacing it.
				args.accumulate("access_token", token.getAccessToken());
			} catch (JSONException e) { }
			
			// Keys are gathered into a HashMap, so order follows HashMap iteration; the first gets
			// '?' and the rest '&', so start=0 and access_token=t give url?start=0&access_token=t
			// in either order.
			if (args != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> iter = args.keys();
				HashMap<String, String> m = new HashMap<String, String>();
				while (iter.hasNext()) {
					try {
						String key = iter.next();
						m.put(key, args.getString(key));
					} catch (JSONException e) {
						return null;
				    }
				}
				int i=0;
				for (Map.Entry<String, String> pair : m.entrySet()) {	 
					String begin = i == 0 ? url + "?" : url + "&";
			
					try {
						url = begin + pair.getKey() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						 return null;
					}
					
					i += 1;
				}
			}
			
			HttpGet get = new HttpGet(url);
			
			// request header
			if (contentType != null) {
				get.setHeader("ACCEPT", contentType);
			}
			
			try {
				response = client.execute(get);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			
		} else if (method.equals("POST")) {
		
			// For POST the token travels in the query string, and params, or an empty object when
			// none were given, become the JSON body.
			HttpPost post = new HttpPost(url + "?access_token=" + (URLEncoder.encode(token.getAccessToken())));
			
			if (args != null) {
				post.setHeader("ACCEPT", "application/json");
		        
				StringEntity formEntity;
				try {
					String paramString = args.toString();
					
					formEntity = new StringEntity(paramString);
					formEntity.setContentType("application/json");
					post.setEntity(formEntity);
					
					response = client.execute(post);
				} catch (UnsupportedEncodingException e) {
					return null;
				} catch (ClientProtocolException e) {
					return null;
				} catch (IOException e) {
					return null;
				}
			}
		}
		if (response != null && response.getEntity() != null) {
			try {
				// Buffering reads the whole body into memory, so it can still be read after the
				// connection manager is shut down below; a read failure makes the method return
				// null.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			} catch (IOException e) {
				response = null;
			}
		}
		client.getConnectionManager().shutdown();
		return response;
	}
		
	/** fetches the workout presets from the VT server,
	 * the access token must be set before calling this method
	 * @throws IOException is thrown when internet is not reachable
	 * @throws InvalidCredentialException is thrown when the token is not set or rejected by VT server
	 * @throws GeneralException is thrown when the response from VT server is malformed
	 */
	public static List<WorkoutPreset> fetchWorkouts() throws IOException, InvalidLicenseException, InvalidCredentialException, GeneralException {

		if (License.getInstance().isValid() != true) {
			throw new InvalidLicenseException("Invalid developer license. Please contact" +
					" https://support.example/web/guest/home");
		}
		
		if (accessToken == null) { 
			throw new InvalidCredentialException("The Access token is not set. " +
					"please set the it through login(Accesstoken) or calling the login() to get another token");
		}
		List<WorkoutPreset> workoutPresets = new ArrayList<WorkoutPreset>();
		
		JSONObject params = new JSONObject();
		String url = "https://api.example/web/api2/workout_preset/get_workouts";
		try {
			// The equipment ids are sent as a single comma-separated string value, which
			// httpRequest URL-encodes.
			params.put("equipmentIds", "1,2,3,4,5,6,7,8,9,10,11,12,13,14");
			params.put("start", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpResponse response = httpRequest("GET", url, params, accessToken, "application/json");
		
		// httpRequest yields null on any connection failure, which is reported here as no
		// internet.
		if (response == null) {
			throw new IOException("internet is not connected");
		}
		
		// Only 401 counts as a rejected token; other statuses go on to parsing, where a non-JSON
		// body ends in GeneralException.
		if (response.getStatusLine().getStatusCode() == 401) {
			throw new InvalidCredentialException("token rejected");
		}
		
		String responseString = EntityUtils.toString(response.getEntity());
		
		JSONArray workouts = null;
		
		// An empty body or the literal text null gives an empty list rather than an error.
		if (responseString.equals("") || responseString.equals("null")) {
		} else {
			int length = responseString.length();
		
			try {
				JSONObject responseJSON = null;
				// parse workouts from presets
				if (length > 0) {
					responseJSON = new JSONObject(responseString);
					// Presets are read from the workoutSegments array; a missing key or a wrong
					// type throws JSONException, which becomes GeneralException.
					workouts = responseJSON.getJSONArray("workoutSegments");
					
					// Each object returned by WorkoutManager.parseWorkouts becomes one
					// WorkoutPreset, in the order returned.
					ArrayList<JSONObject> workoutJsons = WorkoutManager.getInstance().parseWorkouts(workouts.toString(), -1);
					int size = workoutJsons.size();
					for (int i=0; i < size; i++) {
						workoutPresets.add(new WorkoutPreset(workoutJsons.get(i)));
					}
				}
			} catch (JSONException e) {
				throw new GeneralException("response malformed");
			}
		}

		return workoutPresets;
	}
	
	/** fetches the offline presets available to the given context
	 * @param context used to load the presets
	 */
	public static List<WorkoutPreset> getOfflineWorkouts(Context context) throws InvalidLicenseException {
		if (License.getInstance().isValid() != true) {
			throw new InvalidLicenseException("Invalid developer license. Please contact" +
					" https://support.example/web/guest/home");
		}
		
		List<WorkoutPreset> workoutPresets = new ArrayList<WorkoutPreset>();
		
		// Unlike fetchWorkouts, this needs no access token or network request; the presets come
		// from WorkoutManager for the given context.
		ArrayList<JSONObject> workoutJsons = WorkoutManager.getInstance(context).getWorkoutsForDevice(-1);
		int size = workoutJsons.size();
		for (int i=0; i < size; i++) {
			// parse workouts from presets
			JSONObject json = workoutJsons.get(i);
			workoutPresets.add(new WorkoutPreset(json));
		}
		
		return workoutPresets;
	}
}
