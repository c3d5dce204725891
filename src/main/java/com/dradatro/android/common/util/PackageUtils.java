/*
 * Queries the package manager and activity manager about installed packages, running services and
 * this app's version. Lookup failures become false or 0 instead of exceptions.
 */
package com.dradatro.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static boolean isPackageInstalled(Context context, String packagename) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * True only for an installed package whose application isn't disabled. It relies on
	 * CommonUtils.getPackageInfo returning null for a missing package.
	 */
	public static boolean isPackageEnabled(Context context, String packagename) {
		PackageInfo packageInfo = CommonUtils.getPackageInfo(context, packagename);
		if (packageInfo == null)
			return false;

		if (!packageInfo.applicationInfo.enabled)
			return false;

		return true;
	}

	/**
	 * Matches the full class name against the running services. On newer Android versions
	 * getRunningServices reports only the caller's own services.
	 */
	public static boolean isServiceRunning(Context context, Class<?> cls) {

		if (context == null || cls == null)
			return false;

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String className = cls.getName();

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

			if (className.equals(service.service.getClassName()))
				return true;
		}

		return false;
	}

	/**
	 * Returns the leading number of versionName; for example, 3.12.1 gives 3. A non-numeric start
	 * or a null versionName gives 0.
	 */
	public static int getMajorVersion(Context context) {
		try {

			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return Integer.parseInt(version.split("\\.")[0]);

		}
		catch (Exception ex) {
			return 0;
		}
	}

}
