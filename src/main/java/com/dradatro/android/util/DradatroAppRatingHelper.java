package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppRatingHelper;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.viewmodel.DradatroGeneralSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class DradatroAppRatingHelper extends AppRatingHelper
{
	/**
	 * Returns false as soon as any gate fails: project support, the user's allowAppRating setting,
	 * a missing session summary, or the general appRatingEnabled flag.
	 */
	public static boolean shouldShowAppRating(final Context context)
	{
		if (!ApplicationStatus.getInstance().getProjectConfiguration().isAppRatingSupported())
		{
			return false;
		}

		if (!DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().allowAppRating.get())
		{
			return false;
		}

		final WidgetSessionSummary widgetSessionSummary = ContentProviderManager.getInstance(context).getWidgetSessionSummary("startTime >= 0");

		if (widgetSessionSummary == null)
		{
			return false;
		}

		final int sessionCount = widgetSessionSummary.getLapCount();
		final long pausedTime = widgetSessionSummary.getPausedTime();
		final long runningDuration = widgetSessionSummary.getElapsedTime();

		final DradatroGeneralSettings generalSettings = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		final boolean appRatingEnabled = generalSettings.appRatingEnabled.get();
		final long lastDisplayTime = generalSettings.appRatingLastDisplayTime.get();

		// && binds tighter than ||, so this rejects when rating is disabled, or when both running
		// time is under 1 s and paused time is under 5 min (300000 ms).
		if (!appRatingEnabled || runningDuration < 1000 * 1 && pausedTime < 1000 * 60 * 5)
		{
			return false;
		}

		// A zero last display time means the rating has not been shown yet; at least one counted
		// lap is still required.
		if (lastDisplayTime == 0 && sessionCount > 0)
		{
			Log.d("AppRatingHelper", "Showing App rating for the first time");
			return true;
		}

		// After an earlier display, the prompt waits until the latest session was started after
		// that display.
		final WidgetSessionSummary latestSession = ContentProviderManager.getInstance(context).getLatestWidgetSummary();
		if (latestSession != null && latestSession.getStartTime() >= lastDisplayTime && sessionCount > 0)
		{
			Log.d("AppRatingHelper", "Showing app after " + sessionCount + " sessions");
			return true;
		}

		return false;
	}

	/**
	 * The user agreed to rate the app: the prompt is not shown again. The number of sessions
	 * recorded so far is passed for the record; the prompt depends on the display time alone.
	 */
	public static void onRateAppAccepted(final Context context, final int sessionCount)
	{
		final DradatroGeneralSettings generalSettings = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		generalSettings.appRatingLastDisplayTime.set(System.currentTimeMillis());
		generalSettings.appRatingEnabled.set(false);
		Log.d("AppRatingHelper", "App rating accepted after " + sessionCount + " sessions");
	}

	/**
	 * The user declined for now: the time is kept, and the prompt may come again later.
	 */
	public static void onRateAppDeclined(final Context context, final int sessionCount)
	{
		DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appRatingLastDisplayTime.set(System.currentTimeMillis());
		Log.d("AppRatingHelper", "App rating declined after " + sessionCount + " sessions");
	}
}
