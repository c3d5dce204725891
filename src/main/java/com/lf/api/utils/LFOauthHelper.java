/*
 * Builds an OAuth Authorization header string from a consumer key, a random nonce, a timestamp in
 * seconds and a Base64 signature, in that order.
 */
package com.lf.api.utils;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Oauth 1.0 Auth header helper
 *
 */
public class LFOauthHelper {

    private static final SecureRandom random = new SecureRandom();
    
    public static String buildAuthHeader() {
    	String oauthMap = "";
    	String header = "OAuth ";
    	
    	oauthMap = header + 
    						"oauth_consumer_key=\"" + 
    								"YOUR_CONSUMER_KEY" +		// key
									"\"";
    	
    	String date = String.valueOf(Calendar.getInstance().getTimeInMillis());
    	// The millisecond count has 13 digits, so its first 10 digits are whole seconds; this
    	// holds only while the count stays 13 digits long.
    	String time = date.substring(0, 10);
    	
    	// nextLong can return a negative value, so the nonce may start with '-'.
    	long nNonce = random.nextLong();
		
    	oauthMap = 	oauthMap + 
    					",oauth_nonce=\"" + 
    							nNonce + "\"";
    	
    	oauthMap = 	oauthMap + 
    					",oauth_timestamp=\"" +
    							time +
    							"\"";
    	
    	oauthMap = oauthMap +
    					",oauth_signature=\"" +
    							ByteArrayHelper.base64Encode("YOUR_CONSUMER_SECRET");  // secret key
    	
    	/** Strip leading and trailing white space **/
    	oauthMap = oauthMap.trim();
    	
    	// Added after trim, it closes the signature's opening quote.
    	oauthMap = oauthMap + "\"";
		
		return oauthMap;   	
    }
    
}
