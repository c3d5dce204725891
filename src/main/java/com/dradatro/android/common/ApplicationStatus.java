/*
 * Holds process-wide app state in a singleton that getInstance creates lazily. init or
 * loadConfiguration stores a context, then reads the package's meta-data for the FLURRY_API_KEY
 * entry, the app secret, the market, the version and the ProjectConfiguration class to build, and
 * reads string resources for the app name and subtitle. Most getters just return those fields, so
 * they give empty strings or null until loading has run. The foreground checks scan the top
 * activities of the running tasks by package name, and getDeviceId keeps a generated id in shared
 * preferences.
 */
package com.dradatro.android.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradatro.android.common.data.VersionInfo;
import com.dradatro.android.common.util.debug.Log;

import java.util.List;

public class ApplicationStatus {
    /**
     * Protected, like the constructor, so a subclass can put its own object here before
     * getInstance would create a plain one.
     */
    protected static ApplicationStatus instance;
    protected Context context;
    protected String market;
    private ActivityManager activityManager;
    private ProjectConfiguration projectConfiguration;
    private final VersionInfo versionInfo = new VersionInfo();
    private String appSecret = "";
    private String flurryApiKey = "";
    private String appName = "";
    private String appSubtitle = "";
    private String termsUrl;

	protected ApplicationStatus() {

	}
	
	/**
	 * Creating the instance loads nothing; init or loadConfiguration must run before the getters
	 * return loaded values.
	 */
	public static ApplicationStatus getInstance() {
        if (instance == null) {
            instance = new ApplicationStatus();
        }
        return instance;
    }

    /**
     * A missing key makes Bundle.getString return null. Any exception, including a null meta-data
     * bundle, sets the key to an empty string instead.
     */
    private void loadFlurryApplicationSecret() {
        try {
            ApplicationInfo ainfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA).applicationInfo;
            flurryApiKey = ainfo.metaData.getString("FLURRY_API_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            flurryApiKey = "";

        } catch (Exception e) {
            flurryApiKey = "";
        }
    }

    /**
     * The configuration class named by PROJECT_CONFIGURATION_CLASS is built through its
     * no-argument constructor. Any exception is logged and skips the remaining steps, so fields
     * set before the failure keep their new values and projectConfiguration may stay null.
     */
    private void loadProjectConfiguration() {
        try {
            String pkgName = context.getApplicationInfo().packageName;
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);

            versionInfo.versionName = pkgInfo.versionName;
            versionInfo.versionCode = pkgInfo.versionCode;

            Bundle metaData = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData;
            appSecret = metaData.getString("APP_SECRET");
            market = metaData.getString("APP_MARKET");
            projectConfiguration = (ProjectConfiguration) Class.forName(metaData.getString("PROJECT_CONFIGURATION_CLASS"))
            		.newInstance();
            // initialize runs before postInitialize, and both get the same stored context.
            projectConfiguration.initialize(context);
            projectConfiguration.postInitialize(context);
            // The package name goes into the path with dots turned into underscores, e.g.
            // com.x.app becomes com_x_app.
            termsUrl = "http://www.company.example/in-app/android/{app_key}/terms".replace("{app_key}", pkgName.replace(".", "_"));

		} catch (IllegalAccessException e) {
			Log.e("ApplicationStatus", "loadProjectConfiguration, IllegalAccessException", e);
		} catch (InstantiationException e) {
			Log.e("ApplicationStatus", "loadProjectConfiguration, InstantiationException", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApplicationStatus", "loadProjectConfiguration, NameNotFoundException", e);
        } catch (Exception e) {
			Log.e("ApplicationStatus", "loadProjectConfiguration, Exception", e);
		}
    }

	/**
	 * Returns true as soon as one task's top activity has a package name containing packageName
	 * and, when a class is given, a class name not containing that class's name. Matching is by
	 * substring, so a package com.a also matches top activities of com.a.b.
	 */
	private boolean checkTopActivity(String packageName, Class<? extends Activity> exceptInstanceOfActivity) {
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

		if (exceptInstanceOfActivity == null) {
			for (int i = 0; i < runningTaskInfos.size(); i++) {
				if (runningTaskInfos.get(i).topActivity.getPackageName().contains(packageName)) {
					ret = true;
					break;
				}
			}

		} else {
			String activityName = exceptInstanceOfActivity.getName();

			for (int i = 0; i < runningTaskInfos.size(); i++) {
				ComponentName topActivity = runningTaskInfos.get(i).topActivity;
				if (topActivity.getPackageName().contains(packageName) && !topActivity.getClassName().contains(activityName)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

    /**
     * Reloads on every call, unlike init. The context and activity manager are set first because
     * each loader reads this.context.
     */
    public final void loadConfiguration(Context context) {
        this.context = context;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        loadFlurryApplicationSecret();
        loadProjectConfiguration();
        loadAppDetails(context);
    }

    private void loadAppDetails(Context context) {
        appName = context.getString(R.string.L);
        appSubtitle = context.getString(R.string.M);
    }

	public final String getAppSecret() {
		return appSecret;
	}

	public final String getFlurryApiKey() {
		return flurryApiKey;
	}

	public final VersionInfo getVersionInfo() {
		return versionInfo;
	}

    public final String getAppName() {
        return appName;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here. Returns null before loading or after a failed load.
     */
    public final <T extends ProjectConfiguration> T getProjectConfiguration() {
        return (T)projectConfiguration;
    }

	public final String getMarket() {
		return market;
	}

	public final boolean isInForeground(Context context) {
		String packageName = context.getPackageName();
		// Passing null skips the class check, so any task topped by an activity of this package
		// counts.
		return checkTopActivity(packageName, null);
	}

	public final boolean isOtherActivityOnTop(Context context, Class<? extends Activity> exceptInstanceOfThisActivity) {
		String packageName = context.getPackageName();
		return checkTopActivity(packageName, exceptInstanceOfThisActivity);
	}

    /**
     * Loads the configuration for the application unless it was loaded before.
     */
    public final void init(Context context) {
        // A failed earlier load leaves projectConfiguration null, so the next call retries.
        // Storing the application context keeps the singleton from holding an activity.
        if (this.context == null || projectConfiguration == null) {
            loadConfiguration(context.getApplicationContext());
        }
    }

    /**
     * Other names callers use for the project configuration; the same unchecked cast as
     * getProjectConfiguration.
     */
    public final <T extends ProjectConfiguration> T getConfiguration() {
        return (T) projectConfiguration;
    }

    public final <T extends ProjectConfiguration> T getAppConfiguration() {
        return (T) projectConfiguration;
    }

    public final <T extends ProjectConfiguration> T getAppInfo() {
        return (T) projectConfiguration;
    }

    public final String getAppMarket() {
        return market;
    }

    /**
     * The market name in upper case ("GOOGLE"), as the store constants spell it.
     */
    public final String getMarketName() {
        // Locale.US keeps the result independent of the device language, e.g. amazon gives AMAZON.
        return market == null ? "GOOGLE" : market.toUpperCase(java.util.Locale.US);
    }

    public final String getTermsUrl() {
        return termsUrl;
    }

    /**
     * An id for this installation, kept in the app's preferences once created.
     */
    public final String getDeviceId() {
        // Needs a context from an earlier load. The first call creates a random UUID and stores it
        // with apply, which writes in the background. Later calls read the stored id back.
        android.content.SharedPreferences prefs = context.getSharedPreferences("ApplicationStatus", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public final String getAnalyticsId() {
        return getDeviceId();
    }

    /**
     * The client id sent with a login: the app key of the configuration.
     */
    public final String getLoginClientId() {
        // Returns the package name of the stored context.
        return context.getApplicationInfo().packageName;
    }

    public final boolean isAppRunningInForeground(Context context) {
        return isInForeground(context);
    }

    public final boolean isOtherAppOnTop(Activity activity) {
        // True when no task's top activity belongs to this activity's package.
        return !isInForeground(activity);
    }

    /**
     * True if one of this app's activities other than the given class is on top of a task.
     */
    public final boolean isActivityRunning(Context context, Class<? extends Activity> exceptActivityClass) {
        // Same check as isOtherActivityOnTop, with the package taken from the given context.
        return checkTopActivity(context.getPackageName(), exceptActivityClass);
    }
}
