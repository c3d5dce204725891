package com.lf.api.util;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {
	/**
	 * Creates a Map object of query pairs in the URL
	 * @param  query description of URL rather url
	 * @return Map of query parameters and value in url
	 */
	public static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		int s = query.indexOf("?");
		for (String group : query.substring(s < 0 ? 0 : s+1).split("&")) {
			String[] fields = group.split("=");
			try { 
				params.put(fields[0],fields[1]);
			} catch (Exception e) {
				//don't care about lone keys. ignored.
			}
		}
		return params;
	}
}
