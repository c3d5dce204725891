/*
 * Wraps one app that can receive an ACTION_SEND intent and ranks these apps for a share picker.
 * queryShareTargets asks the package manager for matching activities and reads each package's
 * stored usage count from the default shared preferences. Each target's priority is that count
 * plus a fixed per-package bonus, and the list is sorted highest priority first. recordUsage
 * writes a larger count back, so later queries rank that app higher.
 */
package com.dradatro.android.common.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShareTarget implements Comparable<Object> {
	/**
	 * These bonuses are added to the usage count; unlisted packages get none. Example: WhatsApp
	 * with usage 20 ranks at 29, while a Twitter entry needs usage above 1024 to reach a positive
	 * priority.
	 */
	private static final HashMap<String, Integer> APP_PRIORITIES = new HashMap<String, Integer>() {
		{
			put("com.google.android.apps.plus", 1024);
			put("com.whatsapp", 9);
			put("com.google.android.gm", 8);
			put("com.google.android.talk", 7);
			put("com.facebook.orca", 6);
			put("com.skype.raider", 5);
			put("com.snapchat.android", 4);

			put("com.facebook.katana", -1024);
			put("com.twitter.android", -1024);
		}
	};

	private Integer priority;
	private Integer usage;
	private String packageName;
	private Drawable icon;
	private String label;

	/**
	 * The cast is unchecked, so comparing with anything other than a ShareTarget throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return comparePriority((ShareTarget) another);
	}

	public ShareTarget(int usage, Drawable icon, String packageName,
			String label) {
		this.icon = icon;
		this.packageName = packageName;
		this.label = label;
		this.usage = usage;

		if (APP_PRIORITIES.containsKey(packageName))
			priority = usage + APP_PRIORITIES.get(packageName);
		else
			priority = usage;
	}

	public int comparePriority(ShareTarget another) {
		// Compares the other priority against this one, reversing natural order so that
		// Collections.sort puts higher priorities first.
		return another.priority.compareTo(priority);
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Writes the usage read at construction plus 10, so calling this twice on one instance stores
	 * the same value. commit saves synchronously.
	 */
	public void recordUsage(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		preferences.edit()
				.putInt("ShareAppUsage." + packageName, usage + 10).commit();
	}

	public static List<ShareTarget> queryShareTargets(Context context, String type) {

		Intent prototype = new Intent(Intent.ACTION_SEND, null);
		PackageManager packageManager = context.getPackageManager();

		prototype.setType(type);

		List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(prototype, 0);

		ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();

		for (ResolveInfo resInfo : resInfoList) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			int usage = preferences.getInt("ShareAppUsage."
					+ resInfo.activityInfo.packageName, 0);
			Drawable icon = resInfo.loadIcon(packageManager);

			String packageName = resInfo.activityInfo.packageName;
			String label = resInfo.loadLabel(packageManager).toString();
			TextUtils.isEmpty(label);

			targets.add(new ShareTarget(usage, icon, packageName, label));
		}

		Collections.sort(targets);

		return targets;
	}
}
