/*
 * Declares every analytics hook the shared code calls: login, registration and logout events,
 * screen views, feature and cross-promotion clicks, sport session and purchase events, user and
 * campaign properties, per-activity sessions, app lifecycle and event flushing. Callers reach the
 * implementation through CommonTrackingHelper.getTracker, which takes it from the project
 * configuration, so each app supplies its own.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;

public abstract interface CommonTracker
{

	public void trackLogin(Context context, int type, boolean isFromSkip);

	public void trackRegistration(Context ctx, int type);

	public void trackConflictingLogin(Context context, int type);

	public void startTracking();

	public void trackAppView(Context context, String trackingName);

	public void trackProClick(Context context, String featureName);

	public void trackCrossPromoClick(Context context, String sourcePage, String productName, String clickedButton);

	public void stopTracking();

	public void trackSportSessionStart(Context ctx);

	public void trackSportSessionUpload(Context ctx);

	public void trackPurchase();

	public void clearUserData();

	public void setAppState(int type);

	public void setDebugMode(boolean debugMode);

	public void setLoggingEnabled(boolean loggingEnabled);

	public void setSecureMode(boolean secure);

	public void setUserName(String userName);

	public void setCampaign(String campaign);

	public void setCounter(int pros, int cons);

	public void logEventWithValue(String name, int value);

	public void markFirstLaunch();

	public void trackLogout();

	/**
	 * Meant to be called as a pair for the same activity; RbmcCommonTracker forwards both to
	 * Flurry only when an API key is configured.
	 */
	public void startActivitySession(Activity activity);
	public void endActivitySession(Activity activity);

	public void resetSession();

	public void startTimedEvent();

	public void endTimedEvent();

	public void onAppPause();

	public void onAppResume();

	public void sendPendingEvents();

	public void flushEvents();

	public void trackCampaignInstall();
}
