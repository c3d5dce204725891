package com.lf.api.util;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * 
 * <h1> OAuth Utilities </h1>
 *<p>Build Nonce value for Authenticating request header</p>
 */
public class OAuthUtil {

	private static final SecureRandom random = new SecureRandom();

	public static long nextNonce(){
		return random.nextLong();
	}

	/**
	 * Constructs OAuth header for login
	 * @return
	 * 		complete string of Authentication header
	 */
	public static String buildAuthHeader(){
		String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()).substring(0, 10);
		String str = "OAuth ";
		str+="oauth_consumer_key=\""+"YOUR_CONSUMER_KEY"+"\"";

		str+= ",oauth_nonce=\""+OAuthUtil.nextNonce()+"\"";
		str+= ",oauth_timestamp=\""+timeStamp+"\"";
		str = (str + ",oauth_signature=\""+ Codec.base64Encode("YOUR_CONSUMER_SECRET")).trim();
		return str+"\"";
	}




}
