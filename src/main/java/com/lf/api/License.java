/*
 * Validates a developer license key and records the outcome in the singleton's valid flag and
 * numeric status. startCheck stores the key and context, sets status to -2, and returns at once.
 * On a background thread it first accepts a cached approval in SharedPreferences if it is younger
 * than validDays days; otherwise it sends a GET to the validation service through httpRequest. A
 * 200 reply sets valid, caches an md5 of salt plus key with today's date, and sets status 0, while
 * a missing or non-200 reply sets status -3, so callers read isValid or status once the thread has
 * finished.
 */
package com.lf.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lf.api.exceptions.InvalidLicenseException;
import com.lf.api.utils.LFOauthHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class License {
	private static License instance = null;  
	/**
	 * Set to true by the worker thread in startCheck, either from a fresh cached approval or from
	 * a 200 reply; nothing in this class sets it back to false.
	 */
	boolean valid = false;
	static String prefKeyLicense = "yekyek";
	static String prefKeyDate = "YEKETAD";
	static String prefsName = "sharepref";
	static String salt = "CHANGE_ME";
	/**
	 * Age limit in days for a cached approval: at 20, an approval recorded 19 days ago is accepted
	 * locally, and one recorded 20 days ago forces a server request.
	 */
	static int validDays = 20;
	Context context;
	String licenseKey;
	/**
	 * -1 before any check, -2 while the worker thread runs, -3 after a failed or non-200 request,
	 * and 0 once the license counts as valid.
	 */
	public int status = -1;
	private static String trackingId = "UA-XXXXXXXX-X";
	private static String TAG="License";
	public final void startCheck(final Context context, final String serial){
		licenseKey = serial;
		this.context = context;
		try {
			// Both conditions are constant false, so neither throw ever runs; they let Java accept
			// the catch clauses for these checked exceptions at the end of the method.
			if (false) {
				throw (IOException) null;
			}
			if (false) {
				throw (InvalidLicenseException) null;
			}
			// Set before the thread starts, so a caller polling status right after startCheck sees
			// -2 rather than -1.
			status = -2;
			new Thread() {
			@Override
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
				// Both reads default to an empty string, so on first run the local shortcut is
				// skipped.
				String serialPrefs = prefs.getString(prefKeyLicense, ""); 
				String datePrefs = prefs.getString(prefKeyDate, "");
				Date now = new Date();
				
				if (serialPrefs.length() > 0 && datePrefs.length() > 0) {
					Log.i("LICENSE", "checking locally");
					// The stored date is year-month-day in the units of Date.getYear and getMonth
					// (years since 1900, zero-based month), which is what is written further down.
					String madeAt[] = datePrefs.split("-");
					Date lastCheckDate = new Date();
					lastCheckDate.setYear(Integer.parseInt(madeAt[0]));
					lastCheckDate.setMonth(Integer.parseInt(madeAt[1]));
					lastCheckDate.setDate(Integer.parseInt(madeAt[2]));
					// Whole days elapsed: the millisecond difference divided by 1000, 60, 60 and
					// 24, so 259,200,000 ms gives 3. lastCheckDate keeps the current time of day,
					// so only the difference in calendar date counts.
					int elapse=(int) ((now.getTime() - lastCheckDate.getTime())/1000 )/60/60/24;
					// serialPrefs holds the hash written further down, and the boolean stored
					// under that same hash must be true.
					if (prefs.getBoolean(serialPrefs,false) == true && elapse < validDays) {
						valid = true;
						// status is set through getInstance() while valid is set on this object;
						// both refer to the same object when startCheck is called on the
						// singleton.
						License.getInstance().status = 0;
						return;
					}
				}
				
				String url = "https://api.example/web/api/developer_service/validate?licenseKey=" + serial;
				// httpRequest returns null on a connection or protocol failure, and the check
				// below treats that the same as a rejection.
				HttpResponse response = httpRequest("GET", url, null, 
						LFOauthHelper.buildAuthHeader(), "application/json");
				Log.i("License", "validating license key");
				// Leaves valid unchanged and writes nothing to preferences, so a later startCheck
				// queries the server again.
				if (response == null || response.getStatusLine().getStatusCode() != 200) { // error
					License.getInstance().status = -3;	// invalid license
					return;
				}
				
				
				String jsonStr = "";
				try {
					// If the read fails, jsonStr stays empty, and the JSON parse below then throws
					// and is ignored.
					jsonStr = EntityUtils.toString(response.getEntity());	// response from server
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} 
				
				JSONObject responseObj = null;
				try {
					responseObj = new JSONObject(jsonStr);
					if (responseObj.has("status") == true) {
					}
				} catch (JSONException e) {
				}
				// Reached for every 200 reply, whatever the body holds.
				valid = true;

				String hash = License.md5(salt + serial);
				SharedPreferences.Editor editor = prefs.edit();
				// The boolean under the hash and the hash under prefKeyLicense form the pair that
				// the local check above reads back.
				editor.putBoolean(hash, true);
				editor.putString(prefKeyLicense, hash);
				String val = now.getYear()+"-"+now.getMonth() + "-" + now.getDate();
				editor.putString(prefKeyDate, val);
				// commit writes synchronously, which is acceptable here because this runs on the
				// worker thread.
				editor.commit();
				Log.i("LICENSE", "shared preference written");
				License.getInstance().status = 0;
			}}.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidLicenseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls cannot
	 * create two.
	 */
	public static synchronized License getInstance() {
		if (instance == null) {
			instance = new License();
		}
		return instance;
	}
	public final Boolean isValid() {
		return valid;
	}
	
	/**
	 * Each digest byte becomes two hex digits, high nibble first, so byte 0xAB yields 'a' then
	 * 'b'. A 16-byte MD5 digest gives 32 characters, matching the len << 1 capacity. Returns null
	 * if MD5 is unavailable.
	 */
	static String md5(String str){
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes());
			byte[] bytes = digest.digest();
			int len = bytes.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
		        sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
		    }
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Sends a GET or POST with the given Authorization header and 8-second connect and read
	 * timeouts. Returns null on failure, or for any method name other than these two.
	 */
	static HttpResponse httpRequest(String method, String url, JSONObject args, String authHeader, String acceptHeader) {
		
		// http client creation with timeout
		BasicHttpParams requestParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(requestParams, 8000);
        HttpConnectionParams.setSoTimeout(requestParams, 8000);
		HttpClient client = new DefaultHttpClient(requestParams);
		
		HttpResponse response = null;
		
		if (method.equals("GET")) {
			
			// Args are copied into a HashMap, so parameters follow HashMap iteration order; the
			// first gets '?' and the rest '&', so {a: "x y"} turns url into url?a=x+y.
			if (args != null) {
				Iterator<String> iter = args.keys();
				HashMap<String, String> m = new HashMap<String, String>();
				while (iter.hasNext()) {
					try {
						String key = (String)iter.next();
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
			get.setHeader("Authorization", authHeader);
			if (acceptHeader != null) {
				get.setHeader("ACCEPT", acceptHeader);
			}
			
			// Exceptions from execute are swallowed, which leaves response null.
			try {
				response = client.execute(get);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			
		} else if (method.equals("POST")) {
			
			HttpPost post = new HttpPost(url);
			
			// request header
			post.setHeader("Authorization", authHeader);
				
			// With null args no POST is sent and null is returned.
			if (args != null) {
				post.setHeader("ACCEPT", "application/json");
		        
				StringEntity formEntity;
				try {
					formEntity = new StringEntity(args.toString());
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
		return response;
	}
}
