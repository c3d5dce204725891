/*
 * Starts the screens that follow login, in this order: optionally the configured main activity,
 * then a what's-new screen after an app update, then a registration-additions screen for logged-in
 * users, so the last one ends up on top. On Honeycomb and newer the whole stack starts at once. On
 * older platforms only the top activity starts, and the rest travel as class names in the
 * "parentActivityList" extra. An activity started that way calls restoreParentStack and later
 * openParentActivity, which remove one name per step, and restoreParentStack must run first.
 */
package com.dradatro.android.common.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PostLoginFlowHelper
{
	private final Activity activity;
	
	private Class<?> parentActivityClass = null;
	private ArrayList<String> parentActivities;

	public PostLoginFlowHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Takes the last name in the extra as the immediate parent and keeps the rest for forwarding;
	 * for example [Main, WhatsNew] gives WhatsNew as the parent with [Main] left. A class name
	 * that cannot be loaded leaves the parent null, so openParentActivity does nothing.
	 */
	public final void restoreParentStack()
	{
		if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("parentActivityList") == true)
		{
			try
			{
				parentActivities = activity.getIntent().getExtras().getStringArrayList("parentActivityList");
				if (parentActivities.isEmpty() == false)
				{
					parentActivityClass = Class.forName(parentActivities.get(parentActivities.size() - 1));
					this.parentActivities.remove(parentActivities.size() - 1);
				}
			}
			catch (ClassNotFoundException e)
			{
				// do nothing
			}
		}
	}
	
	/**
	 * Starts the restored parent and hands it the remaining names so it can repeat the same step;
	 * with no restored parent nothing is launched.
	 */
	public final void openParentActivity()
	{
		if (parentActivityClass != null)
		{
			Intent intent = new Intent(activity, parentActivityClass);
			intent.putStringArrayListExtra("parentActivityList", parentActivities);
			activity.startActivity(intent);
		}
	}

	public final void startPostLoginFlow(boolean showMainActivity)
	{
		// The project configuration is notified before any state is read or any activity is
		// launched.
		ApplicationStatus.getInstance().getProjectConfiguration().onPostLoginFlowStarted(this.activity);
		AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();

		boolean user_loggedIn = ApplicationStatus.getInstance().getProjectConfiguration().getLoginState().isUserLoggedIn();
		// checkVersionUpdate is the left operand, so it runs on every call, and its writes to the
		// stored settings happen even when there are no what's-new items.
		boolean hasWhatsNew = checkVersionUpdate() && appStartConfiguration.getWhatsNewItems() != null && appStartConfiguration.getWhatsNewItems().isEmpty() == false;
		boolean hasRegistrationAdditions = user_loggedIn && appStartConfiguration.isRegistrationAdditionsEnabled() && appStartConfiguration.getRegistrationAdditions().isEmpty() == false;
	
		Class<?> mainActivityClass = null;
		try
		{
			mainActivityClass = Class.forName(appStartConfiguration.getMainActivityClassName());
		}
		catch (ClassNotFoundException e1)
		{
			Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "PostLoginFlowHelper::start, cannot find main activity class " + appStartConfiguration.getMainActivityClassName());
		}
		
		// If the main activity class cannot be loaded, neither branch runs, so no screen starts at
		// all, not even what's-new or registration additions.
		if (mainActivityClass != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ArrayList<Intent> intents = new ArrayList<Intent>();
			if (showMainActivity == true)
				intents.add(new Intent(this.activity, mainActivityClass));
			if (hasWhatsNew == true)
				intents.add(new Intent(this.activity, WhatsNewActivity.class));
			if (hasRegistrationAdditions == true)
				intents.add(new Intent(this.activity, RegistrationAdditionsActivity.class));
			
			if (intents.isEmpty() == false)
			{
				Intent[] arr_intents = intents.toArray(new Intent[intents.size()]);
				activity.startActivities(arr_intents);
			}
		}
		else if (mainActivityClass != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			ArrayList<String> parentActivities = new ArrayList<String>();
			
			if (showMainActivity)
				parentActivities.add(mainActivityClass.getName());
			if (hasWhatsNew)
				parentActivities.add(WhatsNewActivity.class.getName());
			if (hasRegistrationAdditions)
				parentActivities.add(RegistrationAdditionsActivity.class.getName());

			// Example: main shown, what's-new due and no additions give [Main, WhatsNew], so
			// WhatsNew starts carrying [Main] and later reaches Main through restoreParentStack
			// and openParentActivity.
			if (parentActivities.isEmpty() == false)
			{
				Class<?> topActivityClass = null;
				try
				{
					topActivityClass = Class.forName(parentActivities.get(parentActivities.size() - 1));
					parentActivities.remove(parentActivities.size() - 1);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				
				Intent intent = new Intent(this.activity, topActivityClass);
				intent.putStringArrayListExtra("parentActivityList", parentActivities);
				this.activity.startActivity(intent);
			}
		}
	}

	/**
	 * Compares the installed versionCode with the one stored in the general settings, and returns
	 * true only when the stored code is lower and not -1. Example: stored 12 and installed 14 set
	 * isUpdate true and return true without changing the stored code. Stored -1 and installed 14
	 * set isUpdate false, store 14 and return false. An equal or higher stored code changes
	 * nothing.
	 */
	private boolean checkVersionUpdate()
	{
		boolean appVersionUpdate = false;

		// On the "BLACKBERRY" market the check is skipped and the result stays false.
		if (ApplicationStatus.getInstance().getMarket().equals("BLACKBERRY") == false)
		{
 
			try
			{
				PackageInfo activityPackageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				int deviceVersion = activityPackageInfo.versionCode;
				int lastVerisonCode = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.get();

				if (lastVerisonCode < deviceVersion)
				{
					ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpdate.set(lastVerisonCode != -1);

					if (ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpdate.get())
					{
						appVersionUpdate = true;
					} 
					else
					{
						try 
						{
							ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(this.activity.getPackageManager().getPackageInfo(
									this.activity.getPackageName(), 0).versionCode);
						} 
						catch (PackageManager.NameNotFoundException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{}
		}
		return appVersionUpdate;
	}
}
