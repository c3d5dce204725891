/*
 * Holds three string keys naming banner size and orientation options.
 */
package com.zendelia.sdk.util;

public class SizeConstants {
	
	public final static String LARGE_BANNER = "large_banner";
	public final static String LANDSCAPE = "landscape";
	public final static String PORTRAIT = "portrait";

}
