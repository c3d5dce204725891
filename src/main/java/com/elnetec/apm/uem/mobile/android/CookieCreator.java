package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Creates the HTTP cookies to pass to the UEM server.
 */
final class CookieCreator
{
	private static final String COOKIE_NAME_WSA	= "dtAdkTag";				// net agent cookie
	private static final String COOKIE_NAME_JSA	= "dtAdk";					// js agent cookie
	static final String			TAG_SEPARATOR	= "_";

	private static final String	LOGTAG			= Global.LOG_PREFIX + "CookieMaker";

	private CookieCreator()
	{
	}

	// this method is to set JS agent DT cookie
	static void setDtCookieForJsAgent(Context ctx, final long keyPortion1, final long keyPortion2, final String keyPortion3, final String destUrl)
	{
		// The value is built as keyPortion1_keyPortion2_keyPortion3_m, so 5, 7 and "x" give
		// "5_7_x_m" before URL encoding.
		final StringBuffer sb = new StringBuffer();
		sb.append(keyPortion1);
		sb.append(TAG_SEPARATOR);
		sb.append(keyPortion2);
		sb.append(TAG_SEPARATOR);
		sb.append(keyPortion3);
		sb.append("_m");
		final String dtVal = CookieCreator.makeCookie(COOKIE_NAME_JSA, sb.toString());
		setCookie(ctx, destUrl, dtVal);
	}

	// to set net agent cookie
	static void setDtCookieForWsAgent(Context ctx, final String destUrl, final String wsValue)
	{
		try
		{
			String finalVal = CookieCreator.makeCookie(COOKIE_NAME_WSA, wsValue);
			// With no new value, an existing dtAdkTag cookie is reused with its last "_" field
			// replaced by "0"; if none is found the cookie is set with an empty value.
			if (wsValue == null)
			{
				String cookieString = getCookieMgr(ctx).getCookie(destUrl);
				if (cookieString != null && cookieString.contains(COOKIE_NAME_WSA))
				{
					// getCookie returns all cookies for the URL joined by "; ", so each one is
					// checked separately.
					String[] cookies = cookieString.split("; "); // multiple cookie for the server domain
					for (String c : cookies)
					{
						if (c.startsWith(COOKIE_NAME_WSA))
						{
							int endIndex = c.lastIndexOf(TAG_SEPARATOR);
							// A value with no "_" after position 0 is left as the empty-value
							// cookie built above.
							if (endIndex > 0)
							{
								// For example "dtAdkTag=ab_12" becomes "dtAdkTag=ab_0"; the cookie
								// text is kept as is and not encoded again.
								finalVal = c.substring(0, endIndex) + TAG_SEPARATOR + "0";
							}
							break;
						}
					}
				}
			}
			setCookie(ctx, destUrl, finalVal);
		} catch (Exception e)
		{
			Utility.zlogE(LOGTAG, "Failed to set cookie for ws agent", e);
		}
	}

	/**
	 * Makes sure the cookieManager is present
	 * @return the CookieManager, or null if the CookieSyncManager is not available
	 */
	private static CookieManager getCookieMgr(Context ctx)
	{
		if (ctx != null)
		{
			// The sync manager must be created with a context before getInstance can succeed;
			// without a context this relies on an earlier call having created it.
			CookieSyncManager.createInstance(ctx);
		}
		CookieManager cm = null;
		try
		{
			@SuppressWarnings("unused")
			CookieSyncManager csm = CookieSyncManager.getInstance();
		} catch (Exception e)
		{
			// Returning null here makes setCookie log and skip setting the cookie.
			return cm;
		}

		// Cookies are turned on for the whole app if they were off, so that the cookie set next is
		// accepted.
		if (!CookieManager.getInstance().acceptCookie())
		{
			CookieManager.getInstance().setAcceptCookie(true);
		}
		cm = CookieManager.getInstance();

		return cm;
	}

	/**
	 * Use the CookieManager to save the given cookie string in the default
	 * application cookie store.
	 * @param ctx the context used to create the CookieSyncManager
	 * @param destUrl the URL the cookie is set for
	 * @param cookieString the cookie string to save
	 */
	static private void setCookie(Context ctx, final String destUrl, final String cookieString)
	{
		CookieManager cookieMgr = getCookieMgr(ctx);
		if (cookieMgr == null)
		{
			Utility.zlogD(LOGTAG, "CC1Can't get a CookieManager");
			return;
		}

		if (Global.DEBUG)
		{
			Utility.zlogD(LOGTAG, "CC2acceptCookie:" + cookieMgr.acceptCookie() + " cookie:" + cookieString);
		}
		cookieMgr.setCookie(destUrl, cookieString);

		// Flushes the cookie store so the new cookie reaches persistent storage.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Creates a cookie string in the format "NAME=VALUE" from the given cookie
	 * name and value.
	 * @param cookieName the cookie name
	 * @param cookieValue the cookie value
	 * @return the cookie string
	 */
	private static String makeCookie(final String cookieName, final String cookieValue)
	{
		// A null value yields "NAME=" with an empty value rather than the text "null".
		String cookie = cookieName + "=";
		if (cookieValue != null)
		{
			cookie += utf8Encode(cookieValue);
		}

		return cookie;
	}

	/**
	 * Encodes the string using the UTF-8 character encoding scheme (which does
	 * not throw the UnsupportedEncodingException).
	 * @param s the string to encode
	 * @return the UTF-8 encoded string
	 */
	private static String utf8Encode(final String s)
	{
		String encoded = s;

		try
		{
			encoded = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			// On failure the unencoded string is returned.
			Log.w(LOGTAG, "unable to UTF-8 encode cookie: " + e.getMessage());
		}

		return encoded;
	}

}
