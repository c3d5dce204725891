package com.dradatro.android.common.ui.util;

import android.os.Build;

public abstract class AnimationUtils {
	
	/**
	 * Checks whether the current platform supports ICS improved animations
	 * or not.
	 * 
	 * @return true if we are running on an ICS (or newer) device; false otherwise.
	 */
	public static boolean isIcsOrNewer() {
		// True from API level 14 upward.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
}
