/*
 * Classifies a URI scheme for method filtering: null or empty maps to NONE, http and https match
 * case-insensitively, the app's package name maps to PACKAGE, and anything else maps to OTHER.
 */
package com.dradatro.android.deeplinking.engine.data;

import android.content.Context;
import android.text.TextUtils;

public enum DeepLinkScheme
{
	HTTP, HTTPS, PACKAGE, OTHER, NONE;

	public static DeepLinkScheme parse(Context context, String scheme)
	{
		if (TextUtils.isEmpty(scheme))
		{
			return NONE;
		}

		if (scheme.equalsIgnoreCase("http"))
		{
			return HTTP;
		}
		else if (scheme.equalsIgnoreCase("https"))
		{
			return HTTPS;
		}
		else if (scheme.equalsIgnoreCase(context.getPackageName()))
		{
			return PACKAGE;
		}

		return OTHER;
	}
}
