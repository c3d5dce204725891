package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.ApplicationStatus;

public class CommonTrackingHelper
{
	/**
	 * Fetched from the configuration on every call and not cached here.
	 */
	public static CommonTracker getTracker()
	{
		return ApplicationStatus.getInstance().getProjectConfiguration().getCommonTracker();

	}

}
