/*
 * Builds one segment string from device and app facts. The constructor fixes the agent version and
 * reads the package version once. update() refreshes the locale, GMT offset, carrier and rooted
 * flag, and must run before toString can report them. toString writes the fields as |key:value
 * pairs, and which pairs appear and in what order depend on the edition Core reports.
 */
package com.elnetec.apm.uem.mobile.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Basic segment data: language, GMT offset, versions, carrier and root state.
 */
public class BasicSegment extends Segment 
{
	private static final String TAG = Global.LOG_PREFIX + "BasicSeg";
	private String mobcUserLang;
	private String mobdTimeOffGMT;
	private String mobnAgentApiVersion;
	private int mobpApplVersionCode;
	private String mobuApplVersionName;	
	private String mobtTagVersion;
	private String mobxDeviceCarrier;
	private int mobrDeviceRooted;

	private Context mcCtx;

	public BasicSegment(Context c)
	{
	    mobnAgentApiVersion = Version.getVersion() + "." + Version.getBuildNumber();
	    mobrDeviceRooted = 0;
	    mcCtx = c;
		updateVersion();
    }

    private void updateVersion() {
        // The version code stays 0 when the package lookup fails or returns null.
        mobpApplVersionCode = 0;
    	try {
	    	PackageInfo pkgInfo = null;
	    	pkgInfo = mcCtx.getPackageManager().getPackageInfo(mcCtx.getPackageName(), 0);
	    	if (pkgInfo == null) {
	    		mobuApplVersionName = null;
	    	}
	    	else {
	    		mobuApplVersionName = pkgInfo.versionName;
			    mobpApplVersionCode = pkgInfo.versionCode;
	    	}

	    	mobtTagVersion = Version.getVersion();
    	}
    	catch (PackageManager.NameNotFoundException ex) {
    		ex.printStackTrace();
    		// On a failed lookup the name becomes empty rather than null, and the tag version
    		// stays unset because its assignment inside the try is skipped.
    		mobuApplVersionName = "";
    	}
    }
	
	public void update() {
    	// Get language info
		String mLanguage = Locale.getDefault().getLanguage();
	    String mCountry = Locale.getDefault().getCountry();
	    mobcUserLang = mLanguage + "-" + mCountry;
	
	    // Get time offset GMT
	    TimeZone tz = Calendar.getInstance().getTimeZone();
	    int mobdTimeOffGMTInMS = tz.getRawOffset();
	    // The raw offset ignores daylight saving; UTC+5:30, for example, gives 19800000 ms, which
	    // becomes "330".
	    mobdTimeOffGMT = String.format("%d", mobdTimeOffGMTInMS/1000/60); // val is in minutes
	    
	    mobxDeviceCarrier = null;
	    try {
	    	TelephonyManager telephonyManager = ((TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE));
	    	mobxDeviceCarrier = telephonyManager.getNetworkOperatorName();
	    }
	    catch (SecurityException e) {
	    	Utility.zlogE(TAG, "AD1failed to get telephonyManager.getNetworkOperatorName", e);
	    }
	    // A null or empty operator name, or a lookup refused with a SecurityException, falls back
	    // to the device brand.
	    if (mobxDeviceCarrier == null || mobxDeviceCarrier.length()<=0)
	    	mobxDeviceCarrier = Build.BRAND; // simulator has '' for GetNetworkOperatorName
	    
	    // Rooted device check
	    mobrDeviceRooted = RootDetector.isDeviceRooted()?1:0;
	}

	
	/**
	 * toString method is used to combine all segment parameters
	 * into a single segment key=value pair. This string is used
	 * to post data to server aka building up string.
	 */	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("{");
		buffer.append("o:b");
		buffer.append("|vv:1");
		buffer.append("|c:" + filter(mobcUserLang));
		buffer.append("|d:" + filter(mobdTimeOffGMT));
		buffer.append("|n:" + mobnAgentApiVersion);
		// The p and u keys swap by edition: premium sends the version name under p and the code
		// under u, and free sends the reverse. Root state is sent only for premium, and the tag
		// version only for other editions.
		if (Core.isPremium()) {
			buffer.append("|p:" + filter(mobuApplVersionName));
			buffer.append("|u:" + mobpApplVersionCode);
		} else {
			buffer.append("|p:" + mobpApplVersionCode);
			buffer.append("|u:" + filter(mobuApplVersionName));
		}
		buffer.append("|x:" + filter(mobxDeviceCarrier));
	    if (Core.isPremium()) {
		    buffer.append("|r:" + mobrDeviceRooted);
	    }
	    if (!Core.isPremium()) {
	    	buffer.append("|t:" + filter(mobtTagVersion));
	    }
	    buffer.append("}");	
		return buffer.toString();
	}
}
