package com.lf.api.util;

import com.lf.api.config.ApiConfig;
import com.lf.api.model.AuthToken;
import com.lf.api.model.ClientCredentials;

import java.lang.reflect.MalformedParameterizedTypeException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;

/**
 * <h1>TokenUtils </h1>
 * 
 * <p>provides helper utility methods to process the refresh code</p>
 *
 */
public class TokenUtils {

	private static final String refreshUrl = ApiConfig.baseUrl + "refreshaccess";

	/** Takes a refresh code and builds a new ClientCredentials object that contains a refresh token.
	 * DOES NOT MUTATE THE CLIENT CREDENTIALS OBJECT PASSED IN!
	 * @param cc ClientCredentials to base this object off of. 
	 * @param code String containing refresh code
	 * @return new ClientCredentials with all of the info and a new expire time.
	 */
	public static ClientCredentials applyRefreshCode(ClientCredentials cc, String code) {
		Map<String,String> query = UrlParams.parseQuery(code);
		ClientCredentials newCreds = cc.copy(); 
		Date exp = new Date(); exp.setMinutes(exp.getMinutes() + 25);
		newCreds.setExpiry(exp);
		newCreds.setToken(query.get("code"));
		return newCreds;
	}

	/** Parses a text string that represents the response from the API server.
	 * @param tokenJson query-string body of the token response
	 * @param cc ClientCredentials that generated the request for which this response was acquired.
	 * @return A new AuthToken object
	 * @throws MalformedParameterizedTypeException - thrown when the token response cannot be parsed.
	 */
	public static AuthToken parseTokenResponse(String tokenJson, ClientCredentials cc) throws MalformedParameterizedTypeException {
		try {
			Map<String, String> query = UrlParams.parseQuery(tokenJson);
			AuthToken at = new AuthToken();
			at.setAccessToken(URLDecoder.decode(query.get("access_token")));
			at.setClientCredentials(cc);
			at.setRefreshToken(URLDecoder.decode(query.get("refresh_token")));
			int expiresIn = Integer.parseInt(query.get("expires_in"));

			Date exp = new Date();
			exp.setSeconds(exp.getSeconds() + expiresIn - 86400);
			at.setExpiry(exp);
			return at;
		} catch (Exception e) { //pretty darn general. any parsing failure.
			throw new MalformedParameterizedTypeException();
		}
	}

}
