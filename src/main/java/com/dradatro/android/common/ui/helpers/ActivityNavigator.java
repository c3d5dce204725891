package com.dradatro.android.common.ui.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.preferences.AppPreferences;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.util.DeepLinkHelper;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ActivityUtil;

import java.util.ArrayList;

/**
 * The {@link ActivityNavigator} is used to provide the navigation flow in the
 * app.
 * 
 */
@SuppressLint("NewApi")
public class ActivityNavigator {

	/**
	 * The parent activity to navigate back to.
	 */
	private Class<?> parentActivityClass = null;

	/**
	 * temporary storage for parent activities
	 */
	private ArrayList<String> parentActivityList;

	/**
	 * The activity that started this class.
	 */
	private final Activity activity;

	/**
	 * Create a new instance of the class with the given activity.
	 * 
	 * @param activity
	 *            The activity to use.
	 */
	public ActivityNavigator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Determines whether the what's new screen should be shown after an
	 * upgrade.
	 * 
	 * @param context
	 *            Context
	 * @return <code>true</code> if the version has been upgraded.
	 */
	public static boolean isAppUpgraded(Context context) {

		// Compares the last seen what's-new version against the configured start version.
		AppStartConfiguration appStartConfiguration = ApplicationStatus
				.getInstance().getProjectConfiguration()
				.getAppStartConfiguration();
		AppPreferences pref = SettingsProvider.getSettings();
		int storedVersionCode = pref.lastSeenWhatsNewVersion.get().intValue();
		// -1 means no what's-new version was ever stored. Storing it now makes later calls see the
		// start version, but this call keeps the old -1.
		if (storedVersionCode == -1) {
			updateStoredVersionCode();
			// newly installed?
			if (pref.versionCode.get().intValue() == -1) {
				return false;
			}
		}

		int startVersion = appStartConfiguration.getStartVersion();
		// Already seen, so nothing to show.
		if (storedVersionCode == startVersion) {
			return false;
		}
		// An upgrade with no what's-new items shows nothing.
		if (appStartConfiguration.getWhatsNewItems() == null
				|| appStartConfiguration.getWhatsNewItems().size() == 0) {
			return false;
		}
		// not shown on BlackBerry
		if (ApplicationStatus.getInstance().getMarketName()
				.equals("BLACKBERRY")) {
			return false;
		}

		// True only when the stored version is below the start version. For example, stored 5 and
		// start 7 gives true, while stored 9 and start 7 gives false.
		return !(storedVersionCode >= startVersion);
	}

	/**
	 * Updates the current version code in the settings.
	 */
	public static void updateStoredVersionCode() {
		AppStartConfiguration appStartConfiguration = ApplicationStatus
				.getInstance().getProjectConfiguration()
				.getAppStartConfiguration();
		AppPreferences pref = SettingsProvider.getSettings();
		pref.lastSeenWhatsNewVersion.set(appStartConfiguration
				.getStartVersion());
	}

	/**
	 * Restores the list of parent activities that are stored in the intent's
	 * bundle.
	 */
	public void restoreParentActivities() {
		// The list travels in the intent extras under "parentActivityList", a stack whose last
		// entry is the direct parent.
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras()
						.containsKey("parentActivityList")) {
			try {
				this.parentActivityList = activity.getIntent().getExtras()
						.getStringArrayList("parentActivityList");
				// Pops the last entry, so the list passed on to the parent holds only the
				// ancestors above it.
				if (!parentActivityList.isEmpty()) {
					// An unknown class name leaves parentActivityClass null, and navigateToParent
					// then does nothing.
					parentActivityClass = Class.forName(parentActivityList
							.get(parentActivityList.size() - 1));
					parentActivityList.remove(parentActivityList.size() - 1);
				}
			} catch (ClassNotFoundException e) {
			}
		}
	}

	/**
	 * Navigates to parent activity.
	 */
	public void navigateToParent() {
		// Does nothing when no parent was restored.
		if (parentActivityClass != null) {
			Intent i = new Intent(activity, parentActivityClass);
			i.putStringArrayListExtra("parentActivityList", parentActivityList);
			activity.startActivity(i);
		}
	}

	/**
	 * Shows the initial start screens such as the login, the whats new screen
	 * etc.
	 * 
	 * @param consecutiveLogin
	 *          If set to <code>true</code>, the login activity is started first
	 *          with the consecutiveLogin extra.
	 */
	public void showStartScreens(boolean consecutiveLogin) {
		ProjectConfiguration projectConfiguration = ApplicationStatus
				.getInstance().getProjectConfiguration();
		AppStartConfiguration appStartConfiguration = projectConfiguration
				.getAppStartConfiguration();
		// only display RegistrationAdditions if the user is logged in
		Activity activity = this.activity;
		// The additions screen needs a logged-in user, what's-new enabled and at least one feature
		// name.
		boolean showRegistrationAdditions = UserSettings2.getInstance()
				.isLoggedIn()
				&& appStartConfiguration.shouldShowWhatsNew()
				&& !appStartConfiguration.getFeatureNames().isEmpty();
		// A handled deep link takes over the whole start flow, and the additions intent is passed
		// in so it can still be shown.
		if (DeepLinkHelper.handleDeepLink(activity, activity.getIntent(),
				showRegistrationAdditions ? new Intent(activity,
						RegistrationAdditionsActivity.class) : null)) {
			return;
		}
		projectConfiguration.updateUi(activity);
		// Must run before versionCode is written below, because isAppUpgraded treats a stored -1
		// as a fresh install.
		boolean appUpgraded = isAppUpgraded(activity);
		try {
			SettingsProvider
					.getSettings()
					.versionCode
					.set(activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			// A failed lookup leaves the old versionCode stored.
			e.printStackTrace();
		}

		Class<?> loginActivityClass = appStartConfiguration.getLoginActivityClass();

		// Order decides the sequence: login first, then the configured start intents, then what's
		// new, then the additions.
		ArrayList<Intent> intents = new ArrayList<Intent>(3);

		if (consecutiveLogin) {
			Intent logoutIntent = new Intent(activity, loginActivityClass);
			logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			logoutIntent.putExtra("consecutiveLogin", true);
			intents.add(logoutIntent);
		}
		ArrayList<Intent> startIntents = appStartConfiguration
				.getStartIntents(activity);
		if (startIntents != null && !startIntents.isEmpty()) {
			intents.addAll(startIntents);
		}

		if (appUpgraded) {
			intents.add(new Intent(activity, WhatsNewActivity.class));
			// Marked as seen as soon as it is queued, so it is never queued twice.
			updateStoredVersionCode();
		}

		if (showRegistrationAdditions) {
			intents.add(new Intent(activity, RegistrationAdditionsActivity.class));
		}
		// With nothing queued, no activity is started.
		if (intents.isEmpty()) {
			return;
		}
		ActivityUtil.startIntents(activity, intents);
	}
}
