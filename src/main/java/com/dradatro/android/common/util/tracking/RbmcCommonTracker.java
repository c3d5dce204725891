/*
 * Implements CommonTracker so that only activity sessions are reported: startActivitySession and
 * endActivitySession call FlurryAgent when tracking is enabled and the configured Flurry API key
 * is non-empty, and otherwise write a verbose log line under "RBMCReporter". Every other method is
 * final and empty, so its calls are dropped and subclasses cannot add behaviour. The key is read
 * from the project configuration on each call, so a key set later is picked up by the next session
 * call.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;

public class RbmcCommonTracker implements CommonTracker
{

	/**
	 * Assigned once in the static block and always true there, so hasTrackingId alone decides
	 * between Flurry and the log.
	 */
	protected final static boolean enabled;
	static
	{
		ApplicationStatus.getInstance().getProjectConfiguration();
		enabled = true;

	}


	/**
	 * Null and "" count as missing; any other string, even one of blank spaces, counts as a key.
	 */
	private static boolean hasTrackingId()
	{
		String trackingId = ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey();
		return (trackingId != null && !trackingId.equals(""));
	}

	@Override
	public final void trackLogin(Context context, int type, boolean isFromSkip)
	{
	}

	@Override
	public final void trackRegistration(Context ctx, int type)
	{
	}

	@Override
	public final void trackConflictingLogin(Context context, int type)
	{
	}

	@Override
	public final void startTracking()
	{
	}

	@Override
	public final void trackAppView(Context context, String trackingName)
	{
	}

	@Override
	public final void trackProClick(Context context, String featureName)
	{
	}

	@Override
	public final void trackCrossPromoClick(Context context, String sourcePage, String productName, String clickedButton)
	{
	}

	@Override
	public final void stopTracking()
	{
	}

	@Override
	public final void trackSportSessionStart(Context ctx)
	{
	}

	@Override
	public final void trackSportSessionUpload(Context ctx)
	{
	}

	@Override
	public final void trackPurchase()
	{
	}

	@Override
	public final void clearUserData()
	{
	}

	@Override
	public final void setAppState(int type)
	{
	}

	@Override
	public final void setDebugMode(boolean debugMode)
	{
	}

	@Override
	public final void setLoggingEnabled(boolean loggingEnabled)
	{
	}

	@Override
	public final void setSecureMode(boolean secure)
	{
	}

	@Override
	public final void setUserName(String userName)
	{
	}

	@Override
	public final void setCampaign(String campaign)
	{
	}

	@Override
	public final void setCounter(int pros, int cons)
	{
	}

	@Override
	public final void logEventWithValue(String name, int value)
	{
	}

	@Override
	public final void markFirstLaunch()
	{
	}

	@Override
	public final void trackLogout()
	{
	}


	@Override
	public final void startActivitySession(Activity activity)
	{
		// When the key is missing no Flurry session is started, and the matching end call also
		// takes the log branch as long as the key is still missing.
		if (enabled && hasTrackingId())
		{
			FlurryAgent.onStartSession(activity, ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey());
		}
		else
		{
			Log.verbose("RBMCReporter", "onStartSession");
		}
	}

	@Override
	public final void endActivitySession(Activity activity)
	{
		if (enabled && hasTrackingId())
		{
			FlurryAgent.onEndSession(activity);
		}
		else
		{
			Log.verbose("RBMCReporter", "onEndSession");
		}
	}

	@Override
	public final void resetSession()
	{
	}

	@Override
	public final void startTimedEvent()
	{
	}

	@Override
	public final void endTimedEvent()
	{
	}

	@Override
	public final void onAppPause()
	{
		// nothing to do
	}

	@Override
	public final void onAppResume()
	{
		// nothing to do
	}

	@Override
	public final void sendPendingEvents()
	{
		// nothing to do
	}

	@Override
	public final void flushEvents()
	{
		// nothing to do
	}

	@Override
	public final void trackCampaignInstall()
	{
		// nothing to do
	}

}
