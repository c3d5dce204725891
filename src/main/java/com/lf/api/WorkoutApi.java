/*
 * Exposes a singleton that runs an OAuth login inside a WebView and fetches workout presets. The
 * WebViewClient watches redirects: an authorization code triggers a token request, and a token
 * redirect fills the static accessToken. Each step is dispatched as a LoginSession event through
 * the inherited EventDispatcher. getWorkouts sends that token with a GET to the preset service and
 * wraps each parsed workout in a WorkoutPreset, while getCachedWorkouts reads presets from
 * WorkoutManager without the network. Both fetches refuse to run unless LicenseManager reports a
 * valid license.
 */
package com.lf.api;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.api.model.ClientCredentials;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.session.LoginSession;
import com.lf.api.util.EventDispatcher;
import com.lf.api.util.TokenUtils;
import com.lf.api.util.WorkoutManager;
import com.lf.api.model.AuthToken;
import com.lf.api.config.ApiConfig;
import com.lf.api.exceptions.GeneralException;
import com.lf.api.exceptions.InvalidCredentialException;
import com.lf.api.exceptions.InvalidLicenseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutApi extends EventDispatcher {
	/**
	 * Public and mutable; a redirect must contain it, plus code=, to start the token exchange, and
	 * it is also sent as redirect_uri.
	 */
	public static String REDIRECT_URL = "https://qa.portal.example/blank.html";
	private static String logTag = "VTManager";

	private static WorkoutApi instance;

	/**
	 * Both fields are static, so all instances share them; accessToken is assigned only by the
	 * WebView callback and must be non-null for getWorkouts.
	 */
	private static AuthToken accessToken;
	private static ClientCredentials credentials;
	private Integer count = 0;

	// follows the OAuth redirects: code -> token request, token -> stored access token
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("error=access_denied") > -1) {
				WorkoutApi.this.dispatch(new LoginSession(LoginSession.authorizationNotAccepted, null, null));
				view.loadUrl(url);
			} else if (url.indexOf("code=") > -1 && url.indexOf(REDIRECT_URL) > -1 && url.indexOf("requestaccess") == -1
					&& url.indexOf("grant_type=") == -1) {
				// Credentials are updated from the code in the URL; listeners receive copy()
				// results rather than the static fields.
				credentials = TokenUtils.applyRefreshCode(credentials, url);
				ClientCredentials credentialsCopy = credentials.copy();
				WorkoutApi.this.dispatch(new LoginSession(LoginSession.authorizationAccepted, credentialsCopy, null));
				String tokenUrl = WorkoutApi.this.requestAccessUrl();
				// Values are concatenated without URL encoding, and the authorization code is
				// taken from credentials.getToken().
				String query = "?grant_type=authorization_code&code=" + credentials.getToken() + "&client_id=" + credentials.getClientId()
						+ "&client_secret=" + credentials.getClientSecret() + "&redirect_uri=" + REDIRECT_URL;
				view.postUrl(tokenUrl + query, null);
			} else if (url.indexOf("access_token=") > -1 && url.indexOf("expires_in=") > -1
					&& url.indexOf("refresh_token=") > -1) {
				// Only a URL holding access_token, expires_in and refresh_token together reaches
				// this branch.
				accessToken = TokenUtils.parseTokenResponse(url, credentials);
				AuthToken tokenCopy = accessToken.copy();
				WorkoutApi.this.dispatch(new LoginSession(LoginSession.loginSuccess, null, tokenCopy));
				view.loadUrl(url);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	};



	private String requestAccessUrl() {
		return ApiConfig.baseUrl + "web/requestaccess";
	}


	private String workoutPresetsUrl() {
		return ApiConfig.baseUrl + "web/api2/workout_preset/get_workouts";
	}


	/**
	 * A null params becomes an empty object, and accessToken must be non-null for both methods.
	 * GET folds the token into the query; POST puts it in the URL and the JSON params in the body.
	 * Returns null on any failure or an unknown method.
	 */
	private static HttpResponse sendRequest(String method,String url,JSONObject params,AuthToken accessToken, String acceptValue){
		if(params == null)
			params = new JSONObject();

		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeOut = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		if(method.equals("GET")){

			try {
				// accumulate turns an existing access_token value into an array instead of
				// replacing it.
				params.accumulate("access_token", accessToken.getAccessToken());
			} catch (JSONException e1) {

			}

			if(params!=null){
				Iterator<String> iter = params.keys();
				java.util.Map<String,String> data = new HashMap();
				while(iter.hasNext()){
					String key;
					try {
						key = iter.next();
						String value = params.getString(key);
						data.put(key, value);
					} catch (JSONException e) {
						return null;
					}
				}
				int i=0;
				// Builds the query in HashMap order, so getWorkouts' equipmentIds, start and
				// access_token become url?k=v&k=v&k=v, with the commas in the id list encoded as
				// %2C.
				for(java.util.Map.Entry<String, String> e:data.entrySet()){
					String ch="";
					if(i==0)
						ch = url+"?";
					else
						ch = url+"&";

					try {
						url = ch+e.getKey()+"="+URLEncoder.encode(e.getValue(), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						return null;
					}
					i++;
				}
			}			


			HttpGet httpget = new HttpGet(url);

			if(acceptValue !=null)
				httpget.setHeader("ACCEPT",acceptValue);


			try {
				return httpClient.execute(httpget);
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			}


		}else if(method.equals("POST")){
			HttpPost httppost = new HttpPost(url+"?access_token="+URLEncoder.encode(accessToken.getAccessToken()));



			if(params!=null){
				httppost.setHeader("ACCEPT","application/json");
				try {
					StringEntity e = new StringEntity(params.toString());
					e.setContentType("application/json");
					httppost.setEntity(e);
					return httpClient.execute(httppost);
				} catch (UnsupportedEncodingException e1) {
					return null;
				} catch (ClientProtocolException e) {
					return null;
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static WorkoutApi getInstance() {
		if (instance == null) {
			instance = new WorkoutApi();
		}
		return instance;
	}



	/**
	 * Checks the license, then the token, before any network call. A null response is reported as
	 * no connection and 401 as a rejected token; any other status goes on to parsing. An empty or
	 * "null" body yields an empty list. Otherwise the workoutSegments array is reserialized and
	 * parsed by WorkoutManager with -1, and any JSON error becomes GeneralException.
	 */
	public List<WorkoutPreset> getWorkouts() throws IOException, InvalidLicenseException, InvalidCredentialException, GeneralException {
		if(!LicenseManager.getInstance().isValid())
			throw new InvalidLicenseException("Invalid developer license. Please contact https://support.portal.example/web/guest/home");

		if(accessToken == null)
			throw new InvalidCredentialException("The Access token is not set. please set the it through login(Accesstoken) or calling the login() to get another token");

		List<WorkoutPreset> preset = new ArrayList<WorkoutPreset>();

		JSONObject parameters = new JSONObject();




		try {
			// Requests equipment ids 1 through 14, starting at offset 0.
			parameters.put("equipmentIds", "1,2,3,4,5,6,7,8,9,10,11,12,13,14");
			parameters.put("start","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HttpResponse hr = sendRequest("GET",workoutPresetsUrl(),parameters,accessToken,"application/json");


		if(hr==null) {

			throw new IOException("internet is not connected");
		}else if(hr.getStatusLine().getStatusCode() == 401) {
			throw new InvalidCredentialException("token rejected");
		}

		String resp = null;
		resp = EntityUtils.toString(hr.getEntity());



		if(resp.equals("") || resp.equals("null")){		

		}else if(resp.length()>0){
			JSONArray workoutsArray;
			try {

				JSONObject obj = new JSONObject(resp);
				workoutsArray = obj.getJSONArray("workoutSegments");

				//parsing the workouts
				WorkoutManager wm = WorkoutManager.getInstance();
				ArrayList<JSONObject> workouts = wm.parseWorkouts(workoutsArray.toString(), -1);

				int count=workouts.size();
				for (int i = 0; i < count; i++) {
					WorkoutPreset wp = new WorkoutPreset(workouts.get(i));

					preset.add(wp);
				}

			} catch (JSONException e) {
				throw new GeneralException("response malformed");
			}
		}
		return preset;	
	}


	/**
	 * No token check here, because presets come from WorkoutManager for device -1 rather than the
	 * server. A license check still pending also throws, since isValid stays false until it
	 * completes.
	 */
	public List<WorkoutPreset> getCachedWorkouts(Context context) throws InvalidLicenseException {
		if(!LicenseManager.getInstance().isValid()){
			throw new InvalidLicenseException("Invalid developer license. Please contact https://support.portal.example/web/guest/home");
		}

		List<WorkoutPreset> preset = new ArrayList<WorkoutPreset>();		
		WorkoutManager wm = WorkoutManager.getInstance(context);
		//fetch the workouts

		ArrayList<JSONObject> workouts = wm.getWorkoutsForDevice(-1);
		int count=workouts.size();
		for (int i = 0; i < count; i++) {
			JSONObject obj = workouts.get(i);
			WorkoutPreset wp = new WorkoutPreset(obj);
			preset.add(wp);
		}

		return preset;
	}

}
