package com.dradatro.android.util.tracking;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;

public class DradatroTrackingHelper{

	/**
	 * Assumes the project configuration is a DradatroConfiguration; any other type throws
	 * ClassCastException.
	 */
	public static BaseTracker getTracker() {
		return ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getTracker();
	}

}
