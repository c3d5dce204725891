/*
 * Builds the list of sibling apps to suggest, keeping only those the device does not already have.
 * findInstalledApps clears one shared static list and offers a fixed, ordered sequence of
 * candidates to addIfAvailable. addIfAvailable drops a candidate when the list is full, when an
 * entry with the same name is already listed, or when its package or any of its alternative
 * packages is installed. Because names are unique in the list, a pro candidate is only reached
 * when an earlier candidate with its name was rejected. A candidate sharing its name with the
 * running app's candidate goes to the front.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.util.PackageUtil;
import com.dradatro.android.common.R;

import java.util.ArrayList;
import java.util.List;

public class DradatroAppCatalog {
	/**
	 * A suggestion keyed by name; lite and pro candidates of one app share the name, so
	 * containsApp treats them as the same app.
	 */
	public static class AppEntry {
		private int iconRes;
		private int titleRes;
		private final boolean pro;
		private final String name;

		public AppEntry(int iconRes, int titleRes, String name, boolean pro) {
			this.iconRes = iconRes;
			this.titleRes = titleRes;
			this.pro = pro;
			this.name = name;
		}

		public int getIconRes() {
			return this.iconRes;
		}

		public int getTitleRes() {
			return this.titleRes;
		}

		/**
		 * Derived only from the pro flag passed to the constructor.
		 */
		public String getEdition() {
			return pro ? "pro" : "lite";
		}

		public String getName() {
			return name;
		}
	}

	public static List<AppEntry> findInstalledApps(Context context) {
		// add entries for each app
		apps.clear();
		// If only com.dradatro.android is installed, this lite candidate is rejected, and the pro
		// candidate named dradatro further down is added unless com.dradatro.android.pro2 is
		// installed; if neither is installed, this one is added and the pro one is later rejected
		// by containsApp.
		addIfAvailable(
				context,
				new AppEntry(
						R.mipmap.ic_launcher_dradatro_lite,
						R.string.dradatro_lite, "dradatro", false),
				"com.dradatro.android", "com.dradatro.android.pro2");

		addIfAvailable(
				context,
				new AppEntry(R.mipmap.ic_launcher_me, R.string.me, "me",
						false), "com.dradatro.android.me.lite");

		addIfAvailable(context,
				new AppEntry(R.drawable.ic_launcher_sixpack, R.string.sixpack,
						"sixpack", false),
				"com.dradatro.android.sixpack.lite");

		// Listing the pro package as an alternative keeps the lite suggestion away from users who
		// own the pro app; the roadbike pro candidate below is then rejected too, since its own
		// package is installed.
		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_roadbike_lite, R.string.roadbike_lite, "roadbike", false),
				"com.dradatro.android.roadbike.lite",
				"com.dradatro.android.roadbike.pro");
		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_mountainbike_lite, R.string.mountainbike_lite, "mountainbike", false),
				"com.dradatro.android.mountainbike.lite",
				"com.dradatro.android.mountainbike.pro");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_sleep,
						R.string.sleep, "sleepbetter", false),
				"com.dradatro.android.sleepbetter.lite");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_butttrainer,
						R.string.butt_trainer, "butttrainer", false),
				"com.dradatro.android.butttrainer.lite");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_pedometer_lite,
				R.string.pedometer_lite, "pedometer", false),
				"com.dradatro.android.pedometer.lite",
				"com.dradatro.android.pedometer.pro");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_libra,
				R.string.libra, "libra", false),
				"com.dradatro.android.libra.lite");

		addIfAvailable(context, new AppEntry(R.mipmap.ic_launcher_pushups_lite,
				R.string.pushups_lite, "pushups", false),
				"com.dradatro.android.pushup.lite",
				"com.dradatro.android.pushup.pro");

		addIfAvailable(context, new AppEntry(R.mipmap.ic_launcher_situps_lite,
				R.string.situps_lite, "situps", false),
				"com.dradatro.android.situp.lite",
				"com.dradatro.android.situp.pro");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_heartrate_lite,
				R.string.heart_rate_lite, "heartrate", false),
				"com.dradatro.android.heartrate.lite",
				"com.dradatro.android.heartrate.pro");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_nutritionquiz_lite,
				R.string.nutrition_quiz_lite, "NutritionQuiz", false),
				"com.dradatro.android.nutritionmyth.lite",
				"com.dradatro.android.nutritionmyth.pro");

		
		// Reached for the name dradatro only when the lite candidate above was rejected; otherwise
		// containsApp finds the name already listed.
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_dradatro_pro,
						R.string.dradatro_pro, "dradatro", true),
				"com.dradatro.android.pro2");

		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_roadbike_pro, R.string.roadbike_pro, "roadbike", true),
				"com.dradatro.android.roadbike.pro");
		addIfAvailable(context, new AppEntry(R.drawable.ic_launcher_mountainbike_pro, R.string.mountainbike_pro, "mountainbike", true),
				"com.dradatro.android.mountainbike.pro");

		addIfAvailable(context,
				new AppEntry(R.drawable.ic_launcher_pedometer_pro, R.string.pedometer_pro,
						"pedometer", true),
				"com.dradatro.android.pedometer.pro");
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_squats_lite,
						R.string.squats_lite, "squats", false),
				"com.dradatro.android.squats.lite",
				"com.dradatro.android.squats.pro");
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_pullups_lite,
						R.string.pullups_lite, "pullups", false),
				"com.dradatro.android.pullup.lite",
				"com.dradatro.android.pullup.pro");
		addIfAvailable(
				context,
				new AppEntry(R.drawable.ic_launcher_altimeter_lite,
						R.string.altimeter_lite, "altimeter", false),
				"com.dradatro.android.altimeter",
				"com.dradatro.android.altimeter.pro");

		// pro apps
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_pushups_pro,
						R.string.pushups_pro, "pushups", true),
				"com.dradatro.android.pushup.pro");
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_situps_pro,
						R.string.situps_pro, "situps", true),
				"com.dradatro.android.situp.pro");
		addIfAvailable(context, 
				new AppEntry(R.drawable.ic_launcher_heartrate_pro,
						R.string.heart_rate_pro, "heartrate", true),
				"com.dradatro.android.heartrate.pro");
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_squats_pro,
						R.string.squats_pro, "squats", true),
				"com.dradatro.android.squats.pro");
		addIfAvailable(context,
				new AppEntry(R.mipmap.ic_launcher_pullups_pro,
						R.string.pullups_pro, "pullups", true),
				"com.dradatro.android.pullup.pro");
		addIfAvailable(context,
				new AppEntry(R.drawable.ic_launcher_altimeter_pro,
						R.string.altimeter_pro, "altimeter", true),
				"com.dradatro.android.altimeter.pro");

		// Holds at most maxCount entries, in the order offered, except for entries inserted at
		// index 0.
		return apps;
	}

	/**
	 * @param appsToAdd the {@link AppEntry} to add if not {@link #containsApp(String)}
	 * @param appPackageName the {@link AppEntry}s package name; 
	 * this app will only be added if neither this app is installed nor anyApps with a respective package name 
	 * nor if {@link #maxCount} has already been reached 
	 */
	private static void addIfAvailable(Context context, AppEntry appsToAdd, String appPackageName, String... antiPackageNames) {
		// The cap is checked first, so once six entries (the default maxCount) are listed every
		// remaining candidate is ignored, including one matching the running app.
		if (apps.size() >= maxCount) {
			return;
		}

		// Name-based: a second candidate with the same name, such as a pro entry after its lite
		// entry, is rejected before any package check.
		if (containsApp(appsToAdd.getName())) {
			return;
		}
		
		// keep track of current app
		if (appPackageName.equals(context.getPackageName())) {
			// Recorded before the install checks, so the running app's name is known even when its
			// own candidate is rejected; a later candidate with that name then goes to the front.
			currentAppName = appsToAdd.getName();
		}
		
		//there is an installed app - do not add any to the list
		if (PackageUtil.isPackageInstalled(context, appPackageName)) {
			return;
		}
		//there is an installed app in the anti list - do not add any to the list
		for (String string : antiPackageNames) {
			if (PackageUtil.isPackageInstalled(context, string)) {
				return;
			}			
		}
		
		if (appsToAdd.getName().equals(currentAppName)) {
			// Index 0 places the entry sharing the running app's name ahead of every earlier
			// addition.
			apps.add(0, appsToAdd);
		} else {
			apps.add(appsToAdd);
		}
	}

	/**
	 * @param appName - the {@link AppEntry#getName()} to search for
	 * @return <code>true</code>, if any {@link AppEntry} in {@link #apps}
	 * has an equal {@link AppEntry#getName()} value
	 */
	private static boolean containsApp(String appName) {
		// A null name never matches, so such a candidate is limited only by maxCount and the
		// package checks.
		if (appName == null)
			return false;
		for (AppEntry appEntry : apps) {
			if (appName.equals(appEntry.getName()))
				return true;
		}
		return false;
	}

	private static String currentAppName;
	private static ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
	/**
	 * Public and mutable; it is read on every addIfAvailable call, so a change takes effect from
	 * the next candidate offered.
	 */
	public static int maxCount = 6;
}
