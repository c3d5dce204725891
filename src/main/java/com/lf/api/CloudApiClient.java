/*
 * Drives an OAuth-style login inside a WebView and fetches workout presets from the cloud service.
 * A WebViewClient watches each URL the page navigates to. An access-denied URL, an
 * authorization-code redirect and a token response each dispatch a LoginSession event, and the
 * code redirect also triggers a POST that exchanges the code for a token. The parsed token is kept
 * in a static field; getWorkoutPresets refuses to run without it and passes it to sendApiRequest,
 * which builds GET or POST requests and returns a buffered response or null.
 * getWorkoutPresetsFromDevice turns locally held workouts into presets instead, and both public
 * fetch methods check the developer license first.
 */
package com.lf.api;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.api.config.ApiConfig;
import com.lf.api.session.LoginSession;
import com.lf.api.model.AuthToken;
import com.lf.api.model.ClientCredentials;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.util.EventDispatcher;
import com.lf.api.util.TokenUtils;
import com.lf.api.util.WorkoutManager;
import com.lf.api.exceptions.GeneralException;
import com.lf.api.exceptions.InvalidCredentialException;
import com.lf.api.exceptions.InvalidLicenseException;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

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

public class CloudApiClient extends EventDispatcher {
    /**
     * Single shared instance, created lazily by getInstance; the credential and token fields below
     * are static, so they are shared however many instances exist.
     */
    private static CloudApiClient instance;
    private static String tag = "VTManager";
    /**
     * Set only when the WebView reaches a token-response URL; getWorkoutPresets throws while it is
     * null.
     */
    private static AuthToken accessToken = null;
    /**
     * The code branch of the WebViewClient passes this to TokenUtils.applyRefreshCode and stores
     * the result back here, then reads the token, client id and secret from it for the exchange.
     */
    private static ClientCredentials authConfig = null;
    /**
     * Matched as a substring of navigated URLs to recognise the authorization-code redirect, and
     * also sent as redirect_uri in the token exchange, so both uses depend on the same value.
     */
    public static String redirectUrl = "https://qa.connect.example/blank.html";
    private Integer retryCount = 0;
    /**
     * Intercepts navigations; returning true tells the WebView not to load the URL itself, so each
     * branch either loads the URL explicitly or, for the code redirect, posts the token request
     * instead.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked first, so a denial URL is reported as not accepted even if it also carries
            // other parameters.
            if (url.indexOf("error=access_denied") > -1) {
                dispatch(new LoginSession(LoginSession.authorizationNotAccepted, null, null));
                view.loadUrl(url);
            } else if (url.indexOf("code=") > -1 &&
                    url.indexOf(redirectUrl) > -1 &&
                    url.indexOf("requestaccess") == -1 &&
                    url.indexOf("grant_type=") == -1) {
                // The requestaccess and grant_type= exclusions above keep the exchange URL built
                // below, which itself contains code= and the redirect URL, from matching this
                // branch again.
                authConfig = TokenUtils.applyRefreshCode(authConfig, url);
                // Listeners receive the object returned by copy(), while the static authConfig
                // keeps the updated credential for the exchange below.
                ClientCredentials config = authConfig.copy();
                dispatch(new LoginSession(LoginSession.authorizationAccepted, config, null));
                String accessRequestUrl = getAccessRequestUrl();

                // For a code abc this gives
                // ?grant_type=authorization_code&code=abc&client_id=...&client_secret=...&redirect_uri=...,
                // appended to the requestaccess URL; the values are concatenated without URL
                // encoding.
                String postData = "?grant_type=authorization_code" +
                        "&code=" + authConfig.getToken() +
                        "&client_id=" + authConfig.getClientId() +
                        "&client_secret=" + authConfig.getClientSecret() +
                        "&redirect_uri=" + redirectUrl;

                // Posts with a null body, so all parameters travel in the query string.
                view.postUrl(accessRequestUrl + postData, null);

            } else if (url.indexOf("access_token=") > -1 &&
                    url.indexOf("expires_in=") > -1 &&
                    url.indexOf("refresh_token=") > -1) {
                // The token response arrives as a navigated URL carrying access_token, expires_in
                // and refresh_token; TokenUtils parses it together with the current credentials.
                CloudApiClient.accessToken = TokenUtils.parseTokenResponse(url, authConfig);
                AuthToken token = CloudApiClient.accessToken.copy();
                dispatch(new LoginSession(LoginSession.loginSuccess, null, token));
                view.loadUrl(url);
            } else {
                // Any other URL is loaded unchanged, so ordinary page navigation continues.
                view.loadUrl(url);
            }
            return true;
        }
    };

    public static CloudApiClient getInstance() {
        if (instance == null) {
            instance = new CloudApiClient();
        }
        return instance;
    }

    /**
     * Appends the path to ApiConfig.baseUrl as-is, so baseUrl must end with a slash for the two to
     * join correctly.
     */
    private String getAccessRequestUrl() {
        String url = ApiConfig.baseUrl;
        url += "web/requestaccess";

        return url;
    }

    private String getWorkoutsUrl(){
        String url = ApiConfig.baseUrl;
        url +="web/api2/workout_preset/get_workouts";
        return url;
    }


    /**
     * Returns the response with its body buffered, or null when the request cannot be built or
     * sent; a type other than GET or POST sends nothing and returns null. For GET the token is
     * added to data and every key becomes a query parameter; for POST the token goes in the query
     * and data becomes the JSON body.
     */
    private static HttpResponse sendApiRequest(final String type, String url, JSONObject data,
                                               AuthToken token, String acceptType) {
        HttpResponse response = null;
        if (data == null)
            data = new JSONObject();
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Both connection and socket-read timeouts are 8000 ms, so a stalled server ends in a null
        // response rather than a hang.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
        HttpConnectionParams.setSoTimeout(httpParameters, 8000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        if (type.equals("GET")) {
            try {
                // accumulate adds access_token to the caller's own data object; a JSONException
                // here is ignored and the request goes ahead without it.
                data.accumulate("access_token",
                        token.getAccessToken());
            } catch (JSONException e1) {
            }
            if (data != null) {
                Iterator<?> keys = data.keys();
                // Values are copied into a HashMap first, so parameter order in the URL follows
                // the map's iteration order, not insertion order.
                Map<String, String> arr = new HashMap<String, String>();
                while (keys.hasNext()) {
                    String key;
                    try {
                        key = (String) keys.next();
                        arr.put(key, data.getString(key));
                    } catch (JSONException e) {
                        return null;
                    }
                }
                int i = 0;

                for (Map.Entry<String, String> entry : arr.entrySet()) {
                    // The first parameter is joined with ? and the rest with &. Values are UTF-8
                    // encoded while keys are used as-is, e.g. equipmentIds 1,2,3 becomes
                    // equipmentIds=1%2C2%2C3.
                    url = ((i == 0) ? url + "?" : url + "&");
                    try {
                        url += entry.getKey().toString() + "="
                                + URLEncoder.encode(entry.getValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        return null;
                    }
                    i++;
                }
            }
            HttpGet request = new HttpGet(url);
            // A null acceptType sends no Accept header.
            if (acceptType != null) {
                request.setHeader("ACCEPT", acceptType);
            }
            try {
                response = (!(httpclient instanceof HttpClient) ? httpclient.execute(request) : HttpInstrumentation.execute(httpclient, request));
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
        } else if (type.equals("POST")) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            HttpPost request = new HttpPost(
                    url
                            + "?access_token="
                            + URLEncoder.encode(token.getAccessToken()));

            if (data != null) {

                request.setHeader("ACCEPT", "application/json");
                try {
                    StringEntity se;
                    String entityString = (!(data instanceof JSONObject) ? data.toString() : JSONObjectInstrumentation.toString(data));
                    se = new StringEntity(entityString);
                    se.setContentType("application/json");
                    request.setEntity(se);
                    response = (!(httpclient instanceof HttpClient) ? httpclient.execute(request) : HttpInstrumentation.execute(httpclient, request));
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
                // Reads the whole body into memory before the connection manager is shut down
                // below, so callers can still read it afterwards; a failure while reading turns
                // the result into null.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            } catch (IOException e) {
                response = null;
            }
        }
        httpclient.getConnectionManager().shutdown();
        return response;
    }

    public List<WorkoutPreset> getWorkoutPresets() throws IOException, InvalidLicenseException,
                                                            InvalidCredentialException, GeneralException {
        // The license is checked before the token, so an invalid license is reported even when no
        // token is set.
        if (!LicenseManager.getInstance().isValid())
	    		throw new InvalidLicenseException("Invalid developer license. Please contact https://techsupport.example/web/guest/home");
    	if (accessToken == null)
    		throw new InvalidCredentialException("The Access token is not set. please set the it through login(Accesstoken) or calling the login() to get another token");
        List<WorkoutPreset> presets = new ArrayList<WorkoutPreset>();
        HttpResponse response = null;
        JSONObject queryParam = new JSONObject();
        try {
        	// The equipment id list and start offset are sent as query parameters alongside the
        	// token.
        	String equipmentIds = "1,2,3,4,5,6,7,8,9,10,11,12,13,14";
            queryParam.put("equipmentIds", equipmentIds);
            queryParam.put("start", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = sendApiRequest("GET", getWorkoutsUrl(), queryParam, accessToken,
                "application/json");
        // A null from sendApiRequest, whatever its cause, is reported as no connectivity.
        if (response == null)
        	throw new IOException("internet is not connected");
	    // Only 401 is treated as a credential failure; other statuses fall through to body
	    // parsing, where a non-JSON body ends in GeneralException.
	    if (response.getStatusLine().getStatusCode() == 401)
	    	throw new InvalidCredentialException("token rejected");

	    String responseBody = EntityUtils.toString(response.getEntity());
	    // An empty body or the literal text null yields an empty list rather than an error.
	    if (responseBody.equals("") || responseBody.equals("null"))
	    	return presets;

	    int len = responseBody.length();
	    try {
		    if (len > 0) {
				// The body must be a JSON object holding a workoutSegments array; getJSONArray
				// throws JSONException when the key is missing, which is rethrown as
				// GeneralException.
				JSONObject jobj = JSONObjectInstrumentation.init(responseBody);
				JSONArray jarr = jobj.getJSONArray("workoutSegments");
				// The array is turned back into text for WorkoutManager.parseWorkouts, and each
				// returned object becomes one WorkoutPreset.
				List<JSONObject> workouts = WorkoutManager.getInstance().parseWorkouts(
						!(jarr instanceof JSONArray) ? jarr.toString() : JSONArrayInstrumentation.toString(jarr), -1);
				for (JSONObject workout : workouts)
					presets.add(new WorkoutPreset(workout));
			}
		} catch (JSONException e) {
			throw new GeneralException("response malformed");
		}
		return presets;
    }

    /**
     * Builds presets from WorkoutManager's context-bound instance without needing an access token;
     * only the license is checked.
     */
    public List<WorkoutPreset> getWorkoutPresetsFromDevice(Context context) throws InvalidLicenseException {
        if (!LicenseManager.getInstance().isValid())
            throw new InvalidLicenseException("Invalid developer license. Please contact https://techsupport.example/web/guest/home");
        List<WorkoutPreset> presets = new ArrayList<WorkoutPreset>();
        for (JSONObject workout : WorkoutManager.getInstance(context).getWorkoutsForDevice(-1))
            presets.add(new WorkoutPreset(workout));
        return presets;
    }
}
