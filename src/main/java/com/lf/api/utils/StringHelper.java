/*
 * Turns a query string into a map of key-value pairs.
 */
package com.lf.api.utils;

import java.util.HashMap;
import java.util.Map;

public class StringHelper {

	public static Map<String, String> parseQuery(String str) {
		Map<String, String> props = new HashMap<String, String>();
		
		int i = str.indexOf("?");
		int s=0;
		
		if(i<0) {
			s = 0;
		}else {
			s = i+1;
		}
		
		// Uses the text after the first '?'; "a=1&b" gives {a=1}, "a=b=c" stores a=b, and a
		// repeated key keeps its last value.
		for (String p : str.substring(s).split("&")) {
			String[] kv = p.split("=");
			try {
				props.put(kv[0], kv[1]);
			} catch (Exception e) {
				// malformed query string
			}
		}
		
		return props;
	}
	
}
