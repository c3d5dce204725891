/*
 * Holds shared keys and settings as static fields: a log tag, parameter names, separators for
 * building request strings, reload timing, and the dotted keys for the page request. Every field
 * is a final compile-time constant except DEBUG_MODE, which is a plain mutable int starting at 1.
 */
package com.zendelia.sdk.util;

//This class sets all the constants used by the application
public class  Constants {
	
	public static final String DEBUG_TAG = "YMNSDK";
	
	public static final String YOC_PARAMETER_KEY = "";
	public static final String YOC_PARAMETER_GET_KEY = "";
	public static final String YOC_PROGRAM_ID = "prog_id";
	public static final String YOC_DIV_ID = "";
	public static final String YOC_TEST_URL = "";
	public static final String YOC_LIVE_URL = "";
	public static final String YOC_TRACKING_TEST_URL =  "";
	public static final String YOC_TRACKING_LIVE_URL = "";
	public static final String YOC_LEAD_KEY = "lead";
	public static final String YOC_OC_KEY = "oc";
	
	public static final String YOC_AD_CLICK_TIME = "adclicktime";
	public static final String YOC_VIEW = "YocView";
	public static final String YOC_AD_MANAGER = "YocAdManager";
    
	/**
	 * Pairs a key with its value. The page request uses a different key for the same idea,
	 * kRequestSdkVersion, which contains a dot.
	 */
	public static final String SDK_VERSION = "sdkversion";
	public static final String SDK_VERSION_VALUE = "1.0";
	

	public static final String SYSTEM_PREFERENCES_KEY = "";
	
	public static final String URL_SEPARATOR = "/";
	
	/**
	 * Used with PARAMETER_SEPARATOR, this joins pairs into strings such as a=1&b=2.
	 */
	public static final String EQUAL = "=";
	
	public static final String PARAMETER_SEPARATOR = "&";
	
	public static final String AD_RESPONSE_TYPE_FRAGMENT = "fragment";
	
	//Time in seconds
	public static final int RETRY_TIMEOUT = 2; 
	
	//Time in seconds
	public static final int AD_RELOAD_INTERVAL = 60;
	/**
	 * A count rather than a time, unlike the interval just above it.
	 */
	public static final int AD_RELOAD_ATTEMPTS = 5;
	/**
	 * Half of the 60 given by AD_RELOAD_INTERVAL.
	 */
	public static final int AD_MIN_RELOAD_INTERVAL = 30;
	
	// Param-Keys for the Page Request
	public static final String kRequestBackfillingId = "request.id";
	/**
	 * Each key names one request field in a dotted group.field form, such as os.name or
	 * environment.mcc.
	 */
	public static final String kRequestIdForAdvertising = "device.identifier.apple";
	public static final String kRequestOpenUDID = "device.identifier.open_udid";
	public static final String kRequestUDIDMethod = "environment.udid_method";
	public static final String kRequestConnectionType = "connection.type";
	public static final String kRequestAppName = "app.name";
	public static final String kRequestAppVersion = "app.version";
	public static final String kRequestOSName = "os.name";
	public static final String kRequestSdkVersion = "sdk.version";
	public static final String kRequestOSVersion = "os.version";
	public static final String kRequestDeviceModel = "device.model";
	public static final String kRequestDeviceVersion = "device.version";
	public static final String kRequestDeviceUserAgent = "device.useragent";
	public static final String kRequestDeviceName = "device.name";
	public static final String kRequestDeviceVendor = "device.vendor";
	/**
	 * The width and height of the space available for the ad are sent as two separate keys.
	 */
	public static final String kRequestAvailableLayerWidth = "resolution.layer.width";
	public static final String kRequestAvailableLayerHeight = "resolution.layer.height";
	public static final String kRequestCarrier = "environment.carrier";
	public static final String kRequestCarrierMNC = "environment.mnc";
	public static final String kRequestCarrierMCC = "environment.mcc";
	public static final String kRequestCarrierCountryCode = "environment.country";
	public static final String kRequestTargeting = "targeting";
	
	public static final String kRequestLanguage = "environment.language";
	
	// Value-strings
	public static final String kOSName = "Android";
	public static final String AD_TYPE_SMART = "Smart";
	public static final String AD_TYPE_DFP = "DFP";
	public static final String HTML_AD_FILE_NAME = "1.html";

	// check for the debug
	public static int DEBUG_MODE = 1;
	
}
