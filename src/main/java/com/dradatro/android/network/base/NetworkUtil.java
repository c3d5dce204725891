package com.dradatro.android.network.base;

/**
 * Name conversions for the server's JSON and query keys.
 */
public class NetworkUtil
{
	/**
	 * A Java field name as the server spells it: "userId" becomes "user_id".
	 */
	public static String convertFieldName(String fieldName)
	{
		return NetworkUtils.toSnakeCase(fieldName);
	}
}
