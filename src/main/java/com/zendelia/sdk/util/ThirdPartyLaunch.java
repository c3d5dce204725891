package com.zendelia.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts other apps with implicit intents; each call throws if nothing can handle the intent,
 * except that opening an app whose package has no launcher activity starts nothing.
 */
public class ThirdPartyLaunch {

	public static void openURLInBrowser(String url, Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(i);
	}

	public static void openMapWithCoordinates(String latitude, String longitude, Context context) {
		String uri = "geo:" + latitude + "," + longitude;

		Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

		context.startActivity(geoIntent);
	}

	public static void openApplicationWithPackageName(String packageName, Context context) {

		PackageManager manager = context.getPackageManager();
		// Returns null for a package that is not installed or has no launcher activity, and then
		// nothing is started.
		Intent i = manager.getLaunchIntentForPackage(packageName);
		if (i != null) {
			context.startActivity(i);
		}

	}

	public static void openSMS(String toPhoneNumber, String message, Context context) {

		String uri = "smsto:" + toPhoneNumber;
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
		// Extras commonly read by messaging apps to prefill the text.
		sendIntent.putExtra("sms_body", message);
		sendIntent.putExtra("compose_mode", true);
		context.startActivity(sendIntent);

	}

	public static void openEmail(String subject, String message, Context context) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// Subject and body are encoded, so "&" or "?" in them does not change the parsed
		// URI.
		emailIntent.setData(Uri.parse("mailto:" + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message)));
		context.startActivity(emailIntent);
	}

}
