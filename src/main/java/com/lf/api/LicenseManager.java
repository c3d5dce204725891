/*
 * Checks a developer license key on a background thread and records the outcome in the singleton's
 * valid flag and public status code: -1 before init, -2 while the check runs, 0 when accepted, -3
 * when rejected or unreachable. A successful server check is cached in SharedPreferences as a
 * salted MD5 hash of the key plus the local date. A later init reuses that cache without a network
 * call while it is younger than maxAgeDays. Because init returns before the thread finishes,
 * isValid reads false until the check completes.
 */
package com.lf.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lf.api.config.ApiConfig;
import com.lf.api.exceptions.InvalidLicenseException;
import com.lf.api.util.OAuthUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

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

public class LicenseManager {

	private static LicenseManager instance;
	
	private static String licenseHashKey="yekyek";
	private static String dateKey = "YEKETAD";
	private static String prefsName = "sharepref";
	
	private static String saltValue="asdf";
	
	private static int maxAgeDays = 20;
	
	private static String analyticsId = "UA-XXXXXXXX-X";
	private static String licenseKeyName = "License";
	
	private boolean valid = false;
	public int status = -1;
	
	private String lastEnvironmentKey = "LAST_ENVIRONMENT_LIVE";
	/**
	 * Compared with the stored environment flag, and a mismatch forces a server check even when a
	 * fresh cache exists.
	 */
	private boolean liveFlag = false;
	
	private Context context;
	
	private String licenseKey;
	
	/**
	 * Stores the context and key, then starts the check; the exceptions checkLicense declares are
	 * only printed, and the real result arrives later through valid and status.
	 */
	public void init(Context context,String licenseKey) {
		this.licenseKey = licenseKey;
		this.context = context;
		try {
			checkLicense();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidLicenseException e) {
			e.printStackTrace();
		}
	}
	
  
	
	private void checkLicense() throws IOException, InvalidLicenseException{
		// pending until the background check finishes
		status = -2;
		Thread t = new Thread(){			
			public void run(){
				// Mode 0 is private mode; both the hash and the date must be non-empty for the
				// cache path to be tried.
				SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
				String lhash = sp.getString(licenseHashKey, "");
				String lastLocalCheckDateString = sp.getString(dateKey, "");			
				Date d = new Date();

				if(lhash.length()>0 && lastLocalCheckDateString.length()>0){
					boolean lastEnvironmentLive = sp.getBoolean(lastEnvironmentKey, false);
					
					if(lastEnvironmentLive == liveFlag){
						Log.e("LICENSE","checking locally");
						Log.e("prefs",""+sp.getBoolean(lastEnvironmentKey, false));
						// The date was written from Date.getYear (years since 1900), zero-based
						// getMonth and getDate, and is read back through the matching setters, so
						// the round trip lines up; ld keeps the current time of day, so the age is
						// measured from the same clock time.
						String[] datePart = lastLocalCheckDateString.split("-");
						Date ld = new Date();
						ld.setYear(Integer.parseInt(datePart[0]));
						ld.setMonth(Integer.parseInt(datePart[1]));
						ld.setDate(Integer.parseInt(datePart[2]));

						// Milliseconds become seconds, then hours, then whole days, truncating
						// each time; a cache written 20 days ago gives ageDays 20, which fails
						// ageDays<maxAgeDays and falls through to the server.
						long ageSeconds = (d.getTime() - ld.getTime())/1000;
						
						int ageHours = (int)ageSeconds/60/60;			
						int ageDays = ageHours/24;
						
						// The stored hash doubles as a preference key whose true value was written
						// by the last successful server check.
						if(sp.getBoolean(lhash, false) && ageDays<maxAgeDays){
							// cached license check is still fresh
							valid = true;
							LicenseManager.getInstance().status = 0;
							return;
						}
					}
				}


				
				// Reached when the cache is missing, stale or from another environment; the key is
				// appended to the query without encoding.
				HttpResponse hr = request("GET", ApiConfig.baseUrl+"web/api_developer/developer_service/validate_license"+"?licenseKey="+licenseKey, null, OAuthUtil.buildAuthHeader(), "application/json");						
				if(hr!=null && hr.getStatusLine().getStatusCode() == 200){

					String body="";
					try {
						body = EntityUtils.toString(hr.getEntity());	
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					JSONObject obj = null;
					try {
						obj = new JSONObject(body);
						Log.e("response","value"+body);
						// Only a present status other than "0" rejects, so a body with no status
						// field is accepted; an unparsable body, including the empty one left
						// after a read failure, rejects.
						if(obj.has("status"))
							if(!obj.getString("status").equals("0")){
								valid = false;
								LicenseManager.getInstance().status = -3;
								return;
							}
					} catch (JSONException e) {
						valid = false;
						LicenseManager.getInstance().status = -3;
						return;
					}
					valid = true;
					//valid response, store key for future use
					String key = saltValue+licenseKey;
					String keyHash = md5(key);
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean(keyHash,true);
					ed.putString(licenseHashKey, keyHash);
					String d1 = d.getYear()+"-"+d.getMonth()+"-"+d.getDate();
					ed.putString(dateKey, d1);
					ed.commit();
					Log.e("LICENSE","shared preference written");
					LicenseManager.getInstance().status = 0;

				}else{
					// Any non-200 status or a null response (timeout, no network) marks the
					// license invalid; the body is only logged.
					if(hr!=null){
						try {
							String body = EntityUtils.toString(hr.getEntity());
							Log.e("networkError",body);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					valid = false;
					LicenseManager.getInstance().status = -3;
				}	        
			}
		};
		t.start();
	}

	public static synchronized LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}
	
	public Boolean isValid(){
		return this.valid;
	}
	
	/**
	 * Hex-encodes the digest high nibble first with lowercase digits, so byte 0x3F gives "3f" and
	 * 16 bytes become 32 characters; returns null if MD5 is unavailable.
	 */
	private String md5(String text) {
         MessageDigest digest;
         try {
             digest = java.security.MessageDigest.getInstance("MD5");
             digest.reset();
             digest.update(text.getBytes());
             byte[] digestBytes = digest.digest();
             int len = digestBytes.length;
             StringBuilder sb = new StringBuilder(len << 1);
             for (int i = 0; i < len; i++) {
                 sb.append(Character.forDigit((digestBytes[i] & 0xf0) >> 4, 16));
                 sb.append(Character.forDigit(digestBytes[i] & 0x0f, 16));
             }
             return sb.toString();
         } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
             return null;
         }
	}
	
	/**
	 * Uses 8000 ms connect and read timeouts and returns the raw response. Returns null on any
	 * encoding, protocol or I/O failure, for unknown methods, and for POST without params;
	 * accessToken is sent verbatim as the Authorization header.
	 */
	private static HttpResponse request(String method,String url,JSONObject params,String accessToken,String acceptValue){
		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeOut = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		if(method.equals("GET")){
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
				// Appends each pair with ? first and & after, each value URL-encoded as UTF-8;
				// order follows HashMap iteration rather than JSON order, so {a:1,b:2} may become
				// url?b=2&a=1.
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
			httpget.setHeader("Authorization",accessToken);

			if(acceptValue !=null)
				httpget.setHeader("ACCEPT",acceptValue);



			try {
				HttpResponse response = httpclient.execute(httpget);
				return response;
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}else if(method.equals("POST")){
			HttpPost httppost;
			httppost = new HttpPost(url);
			httppost.setHeader("Authorization",accessToken);

			if(params!=null){
				httppost.setHeader("ACCEPT","application/json");
				
				try {
					StringEntity e = new StringEntity(params.toString());
					e.setContentType("application/json");
					httppost.setEntity(e);
					HttpResponse response = httpclient.execute(httppost);
					return response;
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
}
