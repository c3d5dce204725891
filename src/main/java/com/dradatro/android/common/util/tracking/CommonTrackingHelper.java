/*
 * Gives shared screens two ways to report events. The static getTracker returns the app's
 * CommonTracker from the project configuration, looked up on every call rather than cached. The
 * singleton's methods each format a short message from their arguments and pass it to report,
 * which writes it to the debug log under TAG; they keep no state and never call the configured
 * tracker.
 */
package com.dradatro.android.common.util.tracking;

import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;

public class CommonTrackingHelper
{
	public static CommonTracker getTracker()
	{
		return ApplicationStatus.getInstance().getProjectConfiguration().getCommonTracker();

	}

	private static final String TAG = "CommonTrackingHelper";

	private static final CommonTrackingHelper instance = new CommonTrackingHelper();

	/**
	 * Report points of the shared screens (login, terms, what's new, partners). The outside
	 * analytics services are not part of this build: each report is written to the log only.
	 */
	public static CommonTrackingHelper getInstance()
	{
		return instance;
	}

	private void report(String what)
	{
		Log.d(TAG, what);
	}

	public void trackLogin(Context context, int loginType, boolean fromSkip)
	{
		report("login, type " + loginType + ", from skip " + fromSkip);
	}

	public void trackLoginClick()
	{
		report("login click");
	}

	public void trackLoginError(Context context, int loginType)
	{
		report("login error, type " + loginType);
	}

	public void trackLicenseFailure()
	{
		report("license failure");
	}

	public void trackAppInvites(int totalInvited, int invitedNow)
	{
		// The message puts the new count first, so trackAppInvites(10, 3) logs "app invites 3,
		// total 10".
		report("app invites " + invitedNow + ", total " + totalInvited);
	}

	public void trackMfpConnect()
	{
		report("MyFitnessPal connect");
	}

	public void trackMfpConnected()
	{
		report("MyFitnessPal connected");
	}

	public void trackMfpDisconnect()
	{
		report("MyFitnessPal disconnect");
	}

	public void trackMusicPlayerOpened()
	{
		report("music player opened");
	}

	public void trackPageView()
	{
		report("partner settings page view");
	}

	public void trackTermsAndConditionsClosed(boolean accepted)
	{
		report("terms and conditions closed, accepted " + accepted);
	}

	public void trackWhatsNew(int percentage)
	{
		// The percentage is appended unchecked, so 75 logs "what's new seen 75%" and out-of-range
		// values pass through as given.
		report("what's new seen " + percentage + "%");
	}

	public void trackWhatsNewProgress(int percentage)
	{
		report("what's new progress " + percentage + "%");
	}
}
