/*
 * Builds GET request strings, either from a parameter map appended to a URL or from a service JSON
 * description, and reads the response type from that description. Both JSON paths go through
 * getRequestParams, which takes the first key of the service object and descends into provider,
 * then request, under it.
 */
package com.zendelia.sdk.connection.helper;

import com.zendelia.sdk.util.URLUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	public String constructGetRequestString(Map<String, String> parameters, String url){
		StringBuilder requestString = new StringBuilder();
		requestString.append(url);
		if(parameters == null || parameters.isEmpty()){
			return requestString.toString();
		}else{
			// The '&' always follows the URL directly, so the URL should already carry its '?';
			// for example "u?a=1" with {b: v} gives "u?a=1&b=" followed by the encoded v.
			requestString.append("&");
			int index = 0;
			for (final String key : parameters.keySet()) {
				String value = parameters.get(key);
				requestString.append(key);
				requestString.append("=");
				// A null value leaves the pair as "key=" with nothing after it.
				if(value != null){
					requestString.append(URLUtil.encodeUrl(value));
				}
				
				// The separator goes after every pair but the last: with three pairs, indexes 0
				// and 1 get '&', and index 2 (size-1) does not.
				int reversed = parameters.size()-1;
				if(index != reversed){
					requestString.append("&");
				}
				index++;
			}
		}
		return requestString.toString();
	}
	
	private JSONObject getRequestParams(JSONObject serviceJsonObject) throws JSONException{
		JSONObject requestParams = null;
		
		if(serviceJsonObject != null){
			Iterator<String> keys = serviceJsonObject.keys();
			
			if(keys.hasNext()){
				String key = keys.next();
				// Only the first key the iterator yields is used; getJSONObject throws
				// JSONException if provider or request is missing.
				requestParams = serviceJsonObject.getJSONObject(key).getJSONObject("provider").getJSONObject("request");
			}else{
				return null;
			}
		}
		
		// A null service object also reaches here, still null.
		return requestParams; 
	}
	
	public String getRequestType(JSONObject serviceJsonObject) throws JSONException{
		String responseType = null;
		
		if(serviceJsonObject != null){
			JSONObject requestParams = getRequestParams(serviceJsonObject);
			
			if(requestParams != null){
				responseType = requestParams.getString("response_type");
			}else{
				return null;
			}
		}
		
		return responseType;
	}
	
	public String createRequestFromJSONObject(JSONObject serviceJsonObject) throws JSONException{
		StringBuilder requestString = new StringBuilder();
		
		if(serviceJsonObject != null){
			JSONObject requestParams = getRequestParams(serviceJsonObject);
			
			if(requestParams != null){
				String baseUrl = requestParams.getString("url");

				if(!requestParams.has("parameter")){
					// Without a parameter object, the URL comes back unchanged.
					return requestString.append(baseUrl).toString();
				}
				
			    requestString.append(baseUrl + "?");

			    JSONObject params = requestParams.getJSONObject("parameter");
			    Iterator<String> keys = params.keys();
				int index = 0;
				// With parameters the result reads "url?&k=v...", with an '&' right after the '?';
				// values are not URL-encoded here.
				requestString.append("&");
				
			    while(keys.hasNext()){
					String key =  keys.next();
					String value =  params.getString(key);
					
					// Key m is skipped, so the last-pair index must count one entry fewer when m
					// is present.
					if(!key.equals("m")){
						requestString.append(key);
						requestString.append("=");
						requestString.append(value);
						
						// If the keys come as a, m, b: length 3 with m present gives reversed 1,
						// so a at index 0 gets '&' and b at index 1 does not.
						int reversed = params.length() - (params.has("m") ? 2 : 1);
						if(index != reversed){
							requestString.append("&");
						}
						index++;
					}
			    }
			}
		}
		
		return requestString.toString();
	}
	
	public String constructGetRequestStringAndReturn(String url){
		StringBuilder requestString = new StringBuilder();
		return requestString.append(url).toString();
	}
}
