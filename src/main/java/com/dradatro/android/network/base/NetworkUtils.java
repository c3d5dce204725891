/*
 * Gathers device, app and SIM details as plain strings (manufacturer, model, OS version, screen
 * resolution, carrier, package and version names), builds lowercase hex SHA-1 signatures from a
 * secret, a salt and a formatted timestamp, blanks stored cookie values, and walks JSON:API
 * relationship structures to find related resources and their meta data. The shared static state
 * is per-thread: each thread gets its own SimpleDateFormat and MessageDigest, so formatDate and
 * sha1Hex can run on several threads without sharing an instance. getSimInfo returns the
 * three-element array that buildCarrierInfo expects, and getAndroidVersion, getSimOperatorInfo and
 * formatSimOperator only delegate to other methods here.
 */
package com.dradatro.android.network.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class NetworkUtils
{
	/**
	 * Matches a lowercase letter directly followed by an uppercase one; toSnakeCase puts an
	 * underscore between the two captured groups.
	 */
	private static final Pattern camelBoundaryPattern = Pattern.compile("([a-z])([A-Z])");
	/**
	 * Pattern used by formatDate and so by every signature; SimpleDateFormat is not thread-safe,
	 * hence one instance per thread, formatting in the JVM default time zone.
	 */
	private static final DateFormatThreadLocal dateFormat = new DateFormatThreadLocal("yyyy.MM.dd HH:mm:ss", Locale.US);
	/**
	 * Exact, case-sensitive names that isSessionCookie accepts, once the domain check has passed.
	 */
	private static final String[] sessionCookieNames = new String[] { "JSESSIONID", "_dradatro_appws_session", "_dradatro_session" };
	/**
	 * One SHA-1 digest per thread; sha1Hex resets it before each use, so leftover state from an
	 * earlier call cannot leak into a hash.
	 */
	private static DigestThreadLocal sha1Digest = new DigestThreadLocal("SHA1");

	/**
	 * ThreadLocal whose initialValue lazily builds a separate SimpleDateFormat the first time a
	 * thread calls get().
	 */
	private static class DateFormatThreadLocal extends ThreadLocal<DateFormat>
	{
		private String pattern;
		private Locale locale;

		DateFormatThreadLocal(String pattern, Locale locale)
		{
			this.pattern = pattern;
			this.locale = locale;
		}

		@Override
		protected DateFormat initialValue()
		{
			return createFormat();
		}

		protected DateFormat createFormat()
		{
			return new SimpleDateFormat(pattern, locale);
		}
	}

	/**
	 * Same per-thread scheme for MessageDigest; initialValue runs once per thread, so if the
	 * algorithm is unavailable that thread keeps null as its value.
	 */
	private static class DigestThreadLocal extends ThreadLocal<MessageDigest>
	{
		private String algorithm;

		DigestThreadLocal(String algorithm)
		{
			this.algorithm = algorithm;
		}

		@Override
		protected MessageDigest initialValue()
		{
			return createDigest();
		}

		protected MessageDigest createDigest()
		{
			try
			{
				return MessageDigest.getInstance(algorithm);
			}
			catch (NoSuchAlgorithmException e)
			{
				return null;
			}
		}
	}

	/**
	 * Formats with the calling thread's own formatter, so concurrent calls do not corrupt each
	 * other.
	 */
	static String formatDate(Date date)
	{
		return dateFormat.get().format(date);
	}

	/**
	 * Hashes the string "--" + apiSecret + "--" + salt + "--" + formatted date + "--" and returns
	 * 40 lowercase hex characters; any change to the separators, their order or the date pattern
	 * changes every signature.
	 */
	static String buildSignature(Date date, String apiSecret, String salt)
	{
		String signKey = sha1Hex(new StringBuilder("--").append(apiSecret).append("--").append(salt).append("--").append(formatDate(date)).append("--").toString());
		return signKey;
	}

	/**
	 * Expects {operator name, MCC, MNC} as built by getSimInfo: {"Op", "232", "01"} gives
	 * "Op;MCC=232;MNC=01", {"Op", "", ""} gives just "Op", and null or fewer than three elements
	 * give "".
	 */
	static String buildCarrierInfo(String[] info)
	{
		if (info == null || info.length < 3)
		{
			return "";
		}

		StringBuilder carrierInfo = new StringBuilder();
		carrierInfo.append(info[0]);

		// Empty codes are skipped so the result never ends in a bare ";MCC=" or ";MNC=".
		if (info[1].length() > 0)
		{
			carrierInfo.append(";MCC=");
			carrierInfo.append(info[1]);
		}

		if (info[2].length() > 0)
		{
			carrierInfo.append(";MNC=");
			carrierInfo.append(info[2]);
		}

		return carrierInfo.toString();
	}

	/**
	 * Encodes the text as UTF-8 before hashing; Java requires UTF-8 support, so the empty-string
	 * fallback is not expected to run.
	 */
	static String sha1Hex(String aString)
	{
		try
		{
			MessageDigest digest = sha1Digest.get();
			byte[] bytes = aString.getBytes("UTF8");

			// Reset discards any partial update left on this thread's shared digest before the new
			// bytes go in.
			digest.reset();
			digest.update(bytes);
			bytes = digest.digest();

			return toHexString(bytes);
		}
		catch (UnsupportedEncodingException uee)
		{
			return "";
		}
	}

	/**
	 * Emits two lowercase hex digits per byte, high nibble first; null input gives null and an
	 * empty array gives "".
	 */
	static String toHexString(byte[] bytes)
	{
		if (bytes == null)
		{
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		final char[] aChars = new char[] { 'a', 'b', 'c', 'd', 'e', 'f' };

		for (int i = 0; i < bytes.length; i++)
		{
			// The byte is sign-extended to int before the shift, so the & 0x0F mask is what keeps
			// negative bytes correct: 0xAF (-81) yields 10 here and 15 for the low nibble, giving
			// "af".
			int cv = (bytes[i] >>> 4) & 0x0F;

			// Two passes per byte: the first uses the high nibble computed above, then cv is
			// replaced by the low nibble for the second pass.
			for (int j = 0; j < 2; j++)
			{
				// Values 0 to 9 become '0' plus the value; 10 to 15 index aChars after subtracting
				// 10, so 12 becomes aChars[2], which is 'c'.
				if (cv >= 0 && cv <= 9)
				{
					cv += '0';
					buffer.append((char)cv);
				}
				else
				{
					cv -= 10;
					buffer.append(aChars[cv]);
				}

				cv = bytes[i] & 0x0F;
			}
		}

		return buffer.toString();
	}

	/**
	 * Prefers the APP_PACKAGE_NAME meta-data entry; an application without a meta-data bundle
	 * falls back to the package name like one without that entry.
	 */
	static final String getAppPackageName(Context context)
	{
		try
		{
			final Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			final String value = metaData != null ? metaData.getString("APP_PACKAGE_NAME") : null;
			// An empty APP_PACKAGE_NAME counts as missing and falls through to the installed
			// package name.
			if (!TextUtils.isEmpty(value))
			{
				return value;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		// A NameNotFoundException is swallowed above, so lookup failure also ends up here.
		final String originalPackageName = context.getPackageName();
		// Everything from the first ".withSuffix" on is dropped: "a.b.withSuffix.debug" gives
		// "a.b".
		if (originalPackageName.contains(".withSuffix"))
		{
			// strip the suffix to get the base package name
			final int suffixIndex = originalPackageName.indexOf(".withSuffix");
			return originalPackageName.substring(0, suffixIndex);
		}

		return originalPackageName;
	}

	/**
	 * Cuts versionName at its first "@", so "1.2.3@abc" gives "1.2.3"; any failure, including a
	 * null versionName, is rethrown as an unchecked RuntimeException.
	 */
	static final String getAppVersionName(Context context)
	{
		try
		{
			String result = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;

			if (result.contains("@"))
			{
				result = result.substring(0, result.indexOf("@"));
			}
			return result;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Never returns null; a missing Build value becomes "".
	 */
	static String getManufacturer()
	{
		String manufacturer = Build.MANUFACTURER;

		if (manufacturer == null)
		{
			manufacturer = "";
		}

		return manufacturer;
	}

	/**
	 * Never returns null; a missing Build value becomes "".
	 */
	static String getModel()
	{
		String model = Build.MODEL;

		if (model == null)
		{
			model = "";
		}

		return model;
	}

	/**
	 * Gives "Android " plus the release string, or just "Android" when the release is null.
	 */
	static String getOsVersion()
	{
		String osVersion = Build.VERSION.RELEASE;

		if (osVersion == null)
		{
			osVersion = "Android";
		}
		else
		{
			osVersion = "Android " + osVersion;
		}

		return osVersion;
	}

	/**
	 * Returns {operator name, MCC, MNC}: the first three characters of the SIM operator code are
	 * the MCC and the rest the MNC, so "23201" gives "232" and "01", while a code shorter than
	 * three characters leaves both as "".
	 */
	static String[] getSimInfo(Context context)
	{
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String plmn = manager.getSimOperator();
		String[] simInfo = { "", "", "" };
		simInfo[0] = manager.getSimOperatorName();

		if (plmn != null && plmn.length() >= 3)
		{
			simInfo[1] = plmn.substring(0, 3);

			if (plmn.length() >= 4)
			{
				simInfo[2] = plmn.substring(3);
			}
		}

		return simInfo;
	}

	/**
	 * TargetApi only quiets lint; the runtime check picks Display.getSize on API 13 and later and
	 * the older getWidth/getHeight otherwise, returning {width, height} of the default display in
	 * pixels.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	static int[] getScreenSize(Context context)
	{
		final Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		final int screenWidth;
		final int screenHeight;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			final Point screenSize = new Point();
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}
		else
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		return new int[] { screenWidth, screenHeight };
	}

	/**
	 * Joins width and height as "WIDTHxHEIGHT", for example "1080x1920".
	 */
	static String getScreenResolution(Context context)
	{
		int[] screenSize = getScreenSize(context);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];

		return String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight);
	}

	/**
	 * Reads APP_SECRET from the application's manifest meta-data; a missing key gives null, while
	 * a missing meta-data bundle or failed lookup ends in a RuntimeException.
	 */
	static String getAppSecret(Context context)
	{
		try
		{
			String applPackageName = context.getApplicationInfo().packageName;
			Bundle metaData = context.getPackageManager().getApplicationInfo(applPackageName, PackageManager.GET_META_DATA).metaData;
			String value = metaData.getString("APP_SECRET");
			return value;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Only a lowercase-to-uppercase step gets an underscore: "userId" gives "user_id", but
	 * "URLPath" has no such step and gives "urlpath".
	 */
	public static final String toSnakeCase(String camelCase)
	{
		return camelBoundaryPattern.matcher(camelCase).replaceAll("$1_$2").toLowerCase(Locale.US);
	}

	/**
	 * Blanks every cookie value instead of removing cookies, so the cookies stay in the store with
	 * "" as value.
	 */
	public static final void clearCookies(CookieManager cookieManager)
	{
		clearCookiesFiltered(cookieManager, false);
	}

	public static void clearSessionCookies(CookieManager cookieManager)
	{
		clearCookiesFiltered(cookieManager, true);
	}

	/**
	 * Sets values on the cookie objects returned by getCookies; clearOnlySession limits this to
	 * those isSessionCookie accepts.
	 */
	private static void clearCookiesFiltered(CookieManager cookieManager, boolean clearOnlySession)
	{
		final List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();

		for (HttpCookie cookie : cookies)
		{
			if (clearOnlySession)
			{
				if (isSessionCookie(cookie))
				{
					blankCookieValue(cookie);
				}
			}
			else
			{
				blankCookieValue(cookie);
			}
		}
	}

	/**
	 * A null cookie is not a session cookie.
	 */
	private static boolean isSessionCookie(HttpCookie cookie)
	{
		if (cookie == null)
		{
			return false;
		}

		// Only cookies whose domain contains "dradatro" and whose name is in sessionCookieNames
		// count as session cookies. A cookie with a null domain throws here.
		if (!cookie.getDomain().toLowerCase().contains("dradatro"))
		{
			return false;
		}

		// A nameless cookie cannot match any entry of sessionCookieNames.
		if (cookie.getName() == null)
		{
			return false;
		}

		String cookieName = cookie.getName();

		for (String sessionCookieName : sessionCookieNames)
		{
			if (sessionCookieName.equals(cookieName))
			{
				return true;
			}
		}

		return false;
	}

	private static void blankCookieValue(HttpCookie cookie)
	{
		cookie.setValue("");
	}

	/**
	 * Delegates to getOsVersion.
	 */
	static String getAndroidVersion()
	{
		return getOsVersion();
	}

	/**
	 * Delegates to getSimInfo.
	 */
	static String[] getSimOperatorInfo(Context context)
	{
		return getSimInfo(context);
	}

	/**
	 * Delegates to buildCarrierInfo.
	 */
	static String formatSimOperator(String[] info)
	{
		return buildCarrierInfo(info);
	}

	/**
	 * The resource a relationship of object points to, typed as the caller expects it.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	public static <T extends BaseResource> T getIncludedResource(String key, RelationshipResource< ? > object, CommunicationStructure< ?, ? > structure)
	{
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
		// uses the result, not here.
		return (T) getRelatedResource(key, object, structure);
	}

	/**
	 * Same lookup as getRelatedResource, returned without a cast.
	 */
	@Nullable
	public static BaseResource resolveRelationship(String key, RelationshipResource< ? > object, CommunicationStructure< ?, ? > structure)
	{
		return getRelatedResource(key, object, structure);
	}

	/**
	 * The meta data of a relationship of object, typed as the caller expects it.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	public static <T extends Meta> T getMeta(String key, RelationshipResource<?> object)
	{
		// Unchecked cast, as in getIncludedResource.
		return (T) getRelationshipMeta(key, object);
	}

	/**
	 * Returns null when the relationships object, its map or the key is missing; otherwise the
	 * relationship's own meta, which itself may be null.
	 */
	@Nullable
	public static Meta getRelationshipMeta(String key, RelationshipResource<?> object)
	{
		Relationships relationships = object.getRelationships();

		if (relationships == null)
		{
			return null;
		}
		else
		{
			Map<String, Relationship> relationship = relationships.getRelationship();

			if (relationship == null)
			{
				return null;
			}
			else
			{
				Relationship rel = relationship.get(key);

				if (rel == null)
				{
					return null;
				}
				else
				{
					return rel.getMeta();
				}
			}
		}
	}

	/**
	 * Takes only the first Data entry of the relationship and finds the resource with the same id
	 * and type, searching included before the primary data; null when the relationship has no data
	 * or nothing matches.
	 */
	@Nullable
	public static BaseResource getRelatedResource(String key, RelationshipResource< ? > object, CommunicationStructure< ?, ? > structure)
	{
		List<Data> dataList = getRelationshipData(key, object);

		if (dataList == null)
		{
			return null;
		}
		else
		{
			// get(0) cannot fail here because getRelationshipData returns null rather than an
			// empty list.
			Data data = dataList.get(0);

			if (data == null)
			{
				return null;
			}
			else
			{
				String dataId = data.getId();
				String dataType = data.getType();

				// Included resources are checked first, so they win over an equal entry in the
				// primary data.
				for (BaseResource included : structure.getIncluded())
				{
					if (included.equals(dataId, dataType))
					{
						return included;
					}
				}

				for (BaseResource included : structure.getData())
				{
					if (included.equals(dataId, dataType))
					{
						return included;
					}
				}

				return null;
			}
		}
	}

	/**
	 * Returns null for every kind of absence, including an empty data list, so a non-null result
	 * always has at least one element.
	 */
	@Nullable
	public static List<Data> getRelationshipData(String key, RelationshipResource< ? > object)
	{
		Relationships relationships = object.getRelationships();

		if (relationships == null)
		{
			return null;
		}
		else
		{
			Map<String, Relationship> relationship = relationships.getRelationship();

			if (relationship == null)
			{
				return null;
			}
			else
			{
				Relationship rel = relationship.get(key);

				if (rel == null)
				{
					return null;
				}
				else
				{
					List<Data> data = rel.getData();

					if (data == null || data.isEmpty())
					{
						return null;
					}
					else
					{
						return data;
					}
				}
			}
		}
	}
}
