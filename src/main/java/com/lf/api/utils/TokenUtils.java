/*
 * Builds tokens from OAuth query strings parsed by StringHelper.parseQuery.
 */
package com.lf.api.utils;

import com.lf.api.models.AccessToken;
import com.lf.api.models.RequestToken;

import java.lang.reflect.MalformedParameterizedTypeException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;

public class TokenUtils {

	public static RequestToken withAuthCode(RequestToken rT, String str) {
		Map<String, String> props = StringHelper.parseQuery(str);
		
		RequestToken nRT = rT.copy();
		Date date = new Date();
		// The new request token expires 25 minutes from now, with Date rolling minute overflow
		// into the hour; its token is the code parameter, or null if that is absent.
		date.setMinutes(date.getMinutes() + 25);
		
		nRT.setExpiry(date);
		nRT.setToken(props.get("code"));
		
		return nRT;
	}

	public static AccessToken buildAccessToken(String str, RequestToken reqToken) throws MalformedParameterizedTypeException {
		try {
			Map<String, String> props = StringHelper.parseQuery(str);
			
			AccessToken acT = new AccessToken();
			acT.setAccessToken(URLDecoder.decode(props.get("access_token")));
			acT.setRequestToken(reqToken);
			
			acT.setRefreshToken(URLDecoder.decode(props.get("refresh_token")));
			
			// A missing or non-numeric expires_in, or a missing access_token or refresh_token,
			// ends up in the catch below.
			int expire = Integer.parseInt(props.get("expires_in"));
			
			Date date = new Date();
			// For example, expires_in 604800 gives now plus 518400 seconds, while any value under
			// 86400 gives a time already past.
			date.setSeconds(date.getSeconds() + expire - 86400); // expire one day early
			
			acT.setExpiry(date);
			
			return acT;
		} catch (Exception e) {
			// The original exception is not attached as a cause.
			throw new MalformedParameterizedTypeException();
		}
	}
	
}
