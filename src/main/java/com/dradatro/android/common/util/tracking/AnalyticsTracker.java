/*
 * Receives login, registration, screen, event and purchase calls as an EventSink and fans them out
 * to Google Analytics, Firebase Analytics, AdjustTracker, ApptimizeTracker and PushWooshHelper.
 * Feature flags come from the project configuration once, in the constructor. The Google Analytics
 * tracker and the Firebase instance are created lazily by initGoogleAnalytics and initFirebase,
 * which also push the current user's data. Every path that sends to one of them calls its init
 * first and skips that backend when init returns false. lastUserStatus remembers the membership
 * status from the last Google Analytics user update so user dimensions are resent only when it
 * changes.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.events.EventSink;
import com.dradatro.android.events.model.EventData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

import minezo.binding.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTracker implements EventSink {

	/**
	 * Nothing in this class sets this to true, so debug toasts stay off unless a subclass sets it.
	 */
	protected boolean toastEnabled = false;
	protected boolean sessionTrackingEnabled = true;
	protected boolean googleAnalyticsEnabled = false;
	protected boolean firebaseEnabled = false;
	protected boolean developerVersion = false;

	/**
	 * Last screen passed to trackScreen; repeats of the same screen skip everything but the
	 * AdjustTracker call.
	 */
	private String currentScreen;

	protected Tracker tracker;
	protected FirebaseAnalytics firebaseAnalytics;

	/**
	 * Membership status at the last Google Analytics user update, compared in initGoogleAnalytics
	 * to detect a change.
	 */
	private String lastUserStatus;

	/**
	 * The context is not read here. Flags are copied once, so later configuration changes do not
	 * reach this instance.
	 */
	public AnalyticsTracker(Context context) {
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		this.sessionTrackingEnabled = projectConfiguration.isAppSessionTrackingEnabled();
		this.googleAnalyticsEnabled = projectConfiguration.isGoogleAnalyticsTrackingEnabled();
		this.firebaseEnabled = projectConfiguration.isFirebaseAnalyticsEnabled();
		this.developerVersion = projectConfiguration.isDeveloperVersion();
	}

	@Override
	public void sendFlagged(Context context, int loginMethod, boolean registrationFinished, String label,
			boolean pushEnabled) {

		// The login event is sent only when Google Analytics is available and a method is given;
		// -1 means no method.
		if (initGoogleAnalytics(context)) {
			if (loginMethod != -1) {
				sendTimedEvent(context, "login", getLoginMethod(loginMethod), label, null);
			}
		}
		
		// Both generic events always go out; a method-specific event follows only for methods 1, 2
		// and 3.
		if (ApplicationStatus.getInstance().getProjectConfiguration().isApptimizeEnabled()) {
			ApptimizeTracker appTimizeTracker = ApptimizeTracker.getInstance();
			
			appTimizeTracker.trackEvent("login_registration_done");
			appTimizeTracker.trackEvent("existing_user_login_done");
			
			switch (loginMethod) {
				case 2:
					appTimizeTracker.trackEvent("existing_user_login_done_facebook");
					break;
				case 3:
					appTimizeTracker.trackEvent("existing_user_login_done_google");
					break;
				case 1:
					appTimizeTracker.trackEvent("existing_user_login_done_email");
					break;
			}
		}
		
		PushWooshHelper.sendUserSwitch();
	}

	@Override
	public void sendCount(Context context, int loginMethod) {
		// This event is sent on every call, and methods outside 1 to 3 are reported as skip.
		if (initGoogleAnalytics(context)) {
			sendTimedEvent(context, "login", getLoginMethodOrSkip(loginMethod), "conflicting_user", null);
		}

		if (initGoogleAnalytics(context)) {
			if (loginMethod != -1) {
				// The flag is set before sending, so the error event with the conflict count goes
				// out at most once while the setting stays true. The count is read as an int and
				// widened to Long.
				Observable<Boolean> issue = SettingsProvider.getSettings().conflictingUserTracked;
				if (!issue.get()) {
					issue.set(Boolean.valueOf(true));
					Long conflictCount = Long.valueOf(SettingsProvider.getSettings().conflictingUserCount.get().intValue());
					sendTimedEvent(context, "login", getLoginMethodOrSkip(loginMethod), "error.conflicting_user",
							conflictCount);
				}
			}
		}
	}

	@Override
	public void sendCountWithLabel(Context context, int loginMethod, String label) {
		// The AdjustTracker Registration token goes first and is subject only to the session
		// tracking flag.
		sendTrackingEvent(context, "Registration");
		
		if (ApplicationStatus.getInstance().getProjectConfiguration().isApptimizeEnabled()) {
			ApptimizeTracker appTimizeTracker = ApptimizeTracker.getInstance();
			// Day 0 sends the basic pair, day 1 adds the ex0 pair and day 2 or later adds ex1 too.
			// Day 2 therefore yields six events, and a negative value yields none.
			int daysSinceEpoch = CommonUtils.getDaysSinceStartDate();
			
			if (daysSinceEpoch == 0) {
				trackBasicRegistration(appTimizeTracker);
			} else if (daysSinceEpoch == 1) {
				trackRegistrationLevel1(appTimizeTracker);
			} else if (daysSinceEpoch >= 2) {
				trackRegistrationLevel2(appTimizeTracker);
			}
			
			switch (loginMethod) {
				case 2:
					appTimizeTracker.trackEvent("new_user_registration_done_facebook");
					break;
				case 3:
					appTimizeTracker.trackEvent("new_user_registration_done_google");
					break;
				case 1:
					appTimizeTracker.trackEvent("new_user_registration_done_email");
					break;
			}
		}
		
		PushWooshHelper.sendUserSwitch();
	}
	
	private void trackBasicRegistration(ApptimizeTracker appTimizeTracker) {
		appTimizeTracker.trackEvent("login_registration_done");
		appTimizeTracker.trackEvent("new_user_registration_done");
	}
	
	/**
	 * Each level calls the one below it first, so higher levels include all lower events.
	 */
	private void trackRegistrationLevel1(ApptimizeTracker appTimizeTracker) {
		trackBasicRegistration(appTimizeTracker);
		appTimizeTracker.trackEvent("login_registration_done_ex0");
		appTimizeTracker.trackEvent("new_user_registration_done_ex0");
	}
	
	private void trackRegistrationLevel2(ApptimizeTracker appTimizeTracker) {
		trackRegistrationLevel1(appTimizeTracker);
		appTimizeTracker.trackEvent("login_registration_done_ex1");
		appTimizeTracker.trackEvent("new_user_registration_done_ex1");
	}

	public boolean isSessionTrackingEnabled() {
		return sessionTrackingEnabled;
	}

	/**
	 * Does nothing when session tracking is off. Any exception from AdjustTracker is swallowed, so
	 * tracking never breaks the caller.
	 */
	protected void sendEvent(Context context, String eventToken, TrackingInfo trackingInfo) {
		if (!isSessionTrackingEnabled()) {
			return;
		}

		try {
			AdjustTracker.getInstance().trackEvent(eventToken, trackingInfo);
		} catch (Exception e) {
			// ignore
		}
	}

	protected void sendTrackingEvent(Context context, String eventToken) {
		sendEvent(context, eventToken, AdjustTracker.createTrackingParams(context));
	}

	/**
	 * Returns true when Google Analytics is enabled, the context is non-null and a tracker exists
	 * or was just created. Developer versions use the staging tracking id.
	 */
	protected boolean initGoogleAnalytics(Context context) {
		if (this.googleAnalyticsEnabled && context != null) {
			if (this.tracker == null) {
				// get required keys
				String trackingId = context.getString(this.developerVersion
						? AppResources.string.flavor_google_analytics_id_staging
						: AppResources.string.flavor_google_analytics_id_live);
				String appName = getAppName(context);

				// The tracker stays null here, so the next call tries again.
				if (trackingId == null) {
					// we need the tracking id to use the tracker
					return false;
				}

				this.tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
				this.tracker.setAppName(appName);
				// A newly created tracker immediately sends the current user's data.
				updateGoogleAnalyticsUser();
			} else {
				// user status changed -> update custom dimensions
				if (!UserSettings2.getInstance().membershipStatus.get().equals(this.lastUserStatus)) {
					updateGoogleAnalyticsUser();
				}
			}

			// tracker is available
			return true;
		}

		return false;
	}

	/**
	 * User properties are set only when the instance is first created. Unlike Google Analytics,
	 * later status changes are not re-checked here.
	 */
	protected boolean initFirebase(Context context) {
		if (this.firebaseEnabled && context != null) {
			if (this.firebaseAnalytics == null) {
				this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
				updateFirebaseUser();
			}

			return true;
		}

		return false;
	}

	protected String getAppName(Context context) {
		return context.getString(AppResources.string.flavor_google_analytics_app_name);
	}

	/**
	 * Logged-in users get an app view hit carrying login date, age, gender and status as
	 * dimensions 1 to 4, plus the user id as dimension 7. Logged-out users get only dimension 4
	 * set to logged_out.
	 */
	private void updateGoogleAnalyticsUser() {
		if (!this.googleAnalyticsEnabled) {
			return;
		}

		UserSettings2 _userSettings = UserSettings2.getInstance();

		// get changed fields
		String userId = null;
		if (_userSettings.isLoggedIn()) {
			userId = String.valueOf(_userSettings.userId.get());
		}

		// update tracker
		this.tracker.set("&uid", userId);
		// Recorded before the hit is sent so the next initGoogleAnalytics call compares against
		// this status.
		this.lastUserStatus = _userSettings.membershipStatus.get();

		// send update event
		if (_userSettings.isLoggedIn()) {
			Date logInTime = new Date(_userSettings.userLoginDate.get());

			HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder()
					.setCustomDimension(1, new SimpleDateFormat("yyyy-MM-dd").format(logInTime))
					.setCustomDimension(2, String.valueOf(_userSettings.getAge()))
					.setCustomDimension(3, _userSettings.gender.get())
					.setCustomDimension(4, _userSettings.membershipStatus.get());

			if (userId != null) {
				appViewBuilder.setCustomDimension(7, userId);
			}

			this.tracker.send(appViewBuilder.build());
		} else {
			this.tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(4, "logged_out").build());
		}
	}

	/**
	 * Sets the same user data as updateGoogleAnalyticsUser, but as named Firebase user properties;
	 * logged-out users get only a status of logged_out.
	 */
	private void updateFirebaseUser() {
		if (!this.firebaseEnabled) {
			return;
		}

		UserSettings2 _userSettings = UserSettings2.getInstance();

		// get changed fields
		String userId = null;
		if (_userSettings.isLoggedIn()) {
			userId = String.valueOf(_userSettings.userId.get());
			this.firebaseAnalytics.setUserId(userId);
		}

		// update tracker
		if (_userSettings.isLoggedIn()) {
			Date logInTime = new Date(_userSettings.userLoginDate.get());
			this.firebaseAnalytics.setUserProperty("dradatro_first_login",
					new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(logInTime));
			this.firebaseAnalytics.setUserProperty("dradatro_age",
					String.valueOf(_userSettings.getAge()));
			this.firebaseAnalytics.setUserProperty("dradatro_gender", _userSettings.gender.get());
			this.firebaseAnalytics.setUserProperty("dradatro_status", _userSettings.membershipStatus.get());

			if (userId != null) {
				this.firebaseAnalytics.setUserProperty("dradatro_user_id", userId);
			}
		} else {
			this.firebaseAnalytics.setUserProperty("dradatro_status", "logged_out");
		}
	}

	public String getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void sendMetric(Context context, String metric, double count, String orderId, String currency) {
		if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
			AdjustTracker.getInstance().trackPurchase(orderId, metric, count);
		}
	}

	@Override
	public void trackScreen(Activity activity, String screen) {
		// AdjustTracker receives every call, including repeats of the same screen.
		if (isSessionTrackingEnabled()) {			
			AdjustTracker.getInstance().trackScreen(screen);
		}

		if (this.currentScreen != null && this.currentScreen.equals(screen)) {
			return;
		}

		this.currentScreen = screen;

		if (PushWooshHelper.isPushEnabledInSettings()) {
			PushWooshHelper.sendScreenOpen(activity, screen);
		}

		String trackMessage = "screen:" + screen;
		showDebugToast(activity, trackMessage);

		// Because this return comes first, the Firebase screen_view below is also skipped when
		// Google Analytics is disabled.
		if (!this.googleAnalyticsEnabled) {
			return;
		}

		LoggerFacade.info("DradatroCommonTracker", trackMessage);
		if (initGoogleAnalytics(activity)) {
			tracker.setScreenName(screen);
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}

		if (initFirebase(activity)) {
			Bundle params = new Bundle();
			params.putString("screen_name", screen);

			this.firebaseAnalytics.logEvent("screen_view", params);
		}
	}

	@Override
	public void trackEvent(Activity activity, EventData data) {
		if (PushWooshHelper.isPushEnabledInSettings()) {
			if (data.isInteractive()) {
				PushWooshHelper.sendEvent(activity, data.getName(), data.getProperties());
			} else {
				PushWooshHelper.sendTags(data.getProperties());
			}
		}
	}

	@Override
	public void sendTimedEvent(Context context, String category, String action, String label, Long value) {
		String trackMessage = "event: category:" + category + "   action: " + action + "  label: " + label + " value:"
				+ value;
		showDebugToast(context, trackMessage);

		// Continues if either backend is enabled; each send below is still guarded by its own
		// init.
		if (!this.googleAnalyticsEnabled && !this.firebaseEnabled) {
			return;
		}

		LoggerFacade.info("DradatroCommonTracker", trackMessage);

		if (initGoogleAnalytics(context)) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label);

			if (value != null) {
				eventBuilder.setValue(value);
			}

			this.tracker.send(eventBuilder.build());
		}

		if (initFirebase(context)) {
			Bundle params = new Bundle();

			// The value is added only when present. The category becomes the Firebase event name.
			if (value != null) {
				params.putLong("value", value);
			}
			params.putString("label", label);
			params.putString("action", action);

			this.firebaseAnalytics.logEvent(category, params);
		}
	}

	@Override
	public void flush(Context context) {
		if (initGoogleAnalytics(context)) {
			sendTimedEvent(context, "tamper_detection", "", "", null);
		}
	}

	/**
	 * Toasts appear only for Activity contexts, posted to the UI thread. Other contexts are
	 * ignored, and failures are only logged.
	 */
	protected void showDebugToast(final Context context, final String message) {
		if (!this.toastEnabled) {
			return;
		}

		try {
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			LoggerFacade.info("DradatroCommonTracker", e.getMessage());
		}
	}

	/**
	 * Both 4 and any unknown method give skip, and 5 has no entry here, unlike in getLoginMethod.
	 */
	private String getLoginMethodOrSkip(int method) {
		switch (method) {
			case 1:
				return "dradatro";
			case 2:
				return "facebook";
			case 3:
				return "gplus";
			case 4:
				return "skip";
			default:
				return "skip";
		}
	}

	/**
	 * Unknown methods map to none, so the result is never null.
	 */
	@NonNull
	public String getLoginMethod(int method) {
		switch (method) {
			case 1:
				return "dradatro";
			case 2:
				return "facebook";
			case 3:
				return "gplus";
			case 4:
				return "skip";
			case 5:
				return "docomo";
			default:
				return "none";
		}
	}
}
