/*
 * Decides what to launch when the app starts and tracks which start version the user has already
 * seen. startApp first offers the launch intent to the deep-link handler and stops if that handler
 * takes it. Otherwise it checks for an update, records the installed version code, and launches
 * one ordered list of intents together. loadParentActivities must run before navigateToParent,
 * because it is what sets the parent taken from intent extras.
 */
package com.dradatro.android.common.ui.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.util.DeepLinkHelper;
import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ActivityUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AppStartNavigator
{
	private final Activity activity;
	private Class<?> parentActivityClass = null;
	private ArrayList<String> parentActivityList;

	public AppStartNavigator(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Returns true only when What's New items exist, the market is not BLACKBERRY and the last
	 * seen version is lower than the start version; stored 3 with start 5 gives true, while 5 with
	 * 5 or 6 with 5 gives false.
	 */
	public static boolean isAppUpdated(Context context)
	{
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		AppStartConfiguration appStartConfiguration = projectConfiguration.getAppStartConfiguration();
		AppPreferences preferenceValues = SettingsProvider.getSettings();
		boolean update = false;

		int storedVersion = preferenceValues.lastSeenWhatsNewVersion.get();
		// -1 means no version was ever seen; the local storedVersion keeps -1 after the store
		// below, so if a versionCode exists it is still compared as -1.
		if (storedVersion == -1)
		{
			// Store the current start version on the first start
			updateStoredVersion();
			// A versionCode still at -1 means startApp never recorded one, so this first run shows
			// no What's New.
			if (preferenceValues.versionCode.get() == -1) {return update;}
		}

		int versionToCheck = appStartConfiguration.getStartVersion();
		if (storedVersion != versionToCheck)
		{
			if (appStartConfiguration.getWhatsNewItems()!= null && appStartConfiguration.getWhatsNewItems().size() != 0 && !ApplicationStatus.getInstance().getAppMarket().equals("BLACKBERRY"))
				update = storedVersion < versionToCheck;
		}

		return update;
	}

	public static void updateStoredVersion()
	{
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		AppStartConfiguration appStartConfiguration = projectConfiguration.getAppStartConfiguration();
		AppPreferences preferenceValues = SettingsProvider.getSettings();
		preferenceValues.lastSeenWhatsNewVersion.set(appStartConfiguration.getStartVersion());
	}

	/**
	 * Pops the last class name from the parentActivityList extra as the parent and keeps the
	 * shorter list for navigateToParent to pass on; if the name can't be resolved, no parent is
	 * set and navigateToParent does nothing.
	 */
	public void loadParentActivities()
	{
		if (activity.getIntent().getExtras() != null)
		{
			if (activity.getIntent().getExtras().containsKey("parentActivityList"))
			{
				try
				{
					parentActivityList = activity.getIntent().getExtras().getStringArrayList("parentActivityList");
					if (!parentActivityList.isEmpty())
					{
						String name = parentActivityList.get(parentActivityList.size()-1);
						parentActivityClass = Class.forName(name);
						parentActivityList.remove(parentActivityList.size()-1);
					}
				}
				catch (ClassNotFoundException e)
				{
				}
			}
		}
	}

	public void navigateToParent()
	{
		if (parentActivityClass != null)
		{
			Intent intent = new Intent(activity, parentActivityClass);
			intent.putStringArrayListExtra("parentActivityList", parentActivityList);
			activity.startActivity(intent);
		}
	}

	public void startApp(boolean isConsecutiveLogin)
	{
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		AppStartConfiguration appStartConfiguration = projectConfiguration.getAppStartConfiguration();

		// Only a logged-in user with What's New enabled and at least one required permission gets
		// the additions screen; the same intent goes to the deep-link handler.
		boolean additionsActivityRequired = UserSettings2.getInstance().isLoggedIn() && appStartConfiguration.isWhatsNewEnabled() && !appStartConfiguration.getRequiredPermissions().isEmpty();

		Intent registrationActivity = additionsActivityRequired ? new Intent(activity, RegistrationAdditionsActivity.class) : null;
		if(DeepLinkHelper.handleDeepLink(activity, activity.getIntent(), registrationActivity))
		{
			// Finish, as there is an activity for the deeplink that can handle the intent.
			return;
		}

		projectConfiguration.updateUi(activity);

		// Must run before versionCode is written below: isAppUpdated reads a versionCode of -1 as
		// a first run, so writing first would make a first run look like an update.
		boolean willShowWhatsNew = isAppUpdated(activity);

		try
		{
			SettingsProvider.getSettings().versionCode.set(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Class<?> loginActivityClass = appStartConfiguration.getLoginActivityClass();
		// Intents are added in launch order: login for a consecutive login, configured start
		// intents, What's New, then the additions screen.
		ArrayList<Intent> startActivities = new ArrayList<Intent>(3);

		if (isConsecutiveLogin)
		{
			Intent intentSplash = new Intent(activity, loginActivityClass);
			intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentSplash.putExtra("consecutiveLogin", true);
			startActivities.add(intentSplash);
		}

		ArrayList<Intent> startIntents = appStartConfiguration.getStartIntents(activity);
		if (startIntents != null && !startIntents.isEmpty())
		{
			startActivities.addAll(startIntents);
		}

		// After we launch our other activities, we want our WhatsNew
		if (willShowWhatsNew)
		{
			startActivities.add(new Intent(activity, WhatsNewActivity.class));
			// Marks the start version as seen so What's New is queued once per version.
			updateStoredVersion();
		}

		if(additionsActivityRequired)
		{
			startActivities.add(new Intent(activity, RegistrationAdditionsActivity.class));
		}

		if (!startActivities.isEmpty())
		{
			ActivityUtil.startActivities(activity, startActivities);
		}
	}
}
