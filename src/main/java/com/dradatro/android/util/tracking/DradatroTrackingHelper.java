/*
 * Gives callers two separate ways to report analytics. getTracker fetches the per-build
 * BaseTracker from the application's project configuration, while the shared helper instance
 * offers its own track and report methods. Those helper methods format their arguments into text
 * and pass it to report, except the two screen-view methods, which post a ScreenView event
 * instead. The Context and Activity parameters are accepted for call-site compatibility but are
 * never read.
 */
package com.dradatro.android.util.tracking;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.events.model.ScreenView;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class DradatroTrackingHelper{

	/**
	 * Assumes the project configuration is a DradatroConfiguration; any other type throws
	 * ClassCastException.
	 */
	public static BaseTracker getTracker() {
		return ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getTracker();
	}

	private static final String TAG = "DradatroTrackingHelper";

	/**
	 * The instance is created eagerly when the class loads, so getInstance never returns null and
	 * needs no locking.
	 */
	private static final DradatroTrackingHelper instance = new DradatroTrackingHelper();

	/**
	 * The app's report points for its analytics. The outside analytics services are not part of
	 * this build: each report is written to the log only, and a screen view goes to the app's own
	 * screen tracking as a ScreenView on the default EventBus.
	 */
	public static DradatroTrackingHelper getInstance() {
		return instance;
	}

	/**
	 * Every text-only report goes through here, so changing the tag or log level affects all of
	 * them at once.
	 */
	private void report(String what) {
		Log.d(TAG, what);
	}

	public void trackScreenView(Activity activity, String screenName) {
		// Only screenName reaches subscribers, and the Activity is ignored.
		EventBus.getDefault().post(new ScreenView(screenName));
	}

	public void trackRouteDetailScreen() {
		// Uses the fixed name "routes_detail" as the screen name.
		EventBus.getDefault().post(new ScreenView("routes_detail"));
	}

	public void trackAppStart(Context context, String referral) {
		// String concatenation turns a null referral into the text "null" rather than failing.
		report("app start, referral " + referral);
	}

	public void trackEvent(Context context, String action, String label, Long value) {
		report("event " + action + " " + label + " " + value);
	}

	/**
	 * A null remainingMinutes is logged as "null".
	 */
	public void trackStoryRunEvent(Context context, String action, String storyRunKey, Long remainingMinutes) {
		report("story run " + action + " " + storyRunKey + " " + remainingMinutes);
	}

	public void trackAction(Context context, String action, String label) {
		report("action " + action + " " + label);
	}

	public void trackCrossPromoClick(Context context, String productName, String version, String origin) {
		report("cross promo click " + productName + " " + version + " from " + origin);
	}

	public void trackGoProClick(Context context, String origin) {
		report("go pro click from " + origin);
	}

	/**
	 * The option is logged as a raw number, without the name mapping that
	 * DradatroTracker.layerName applies.
	 */
	public void trackColoredTraceOption(int option) {
		report("colored trace option " + option);
	}

	public void trackEarthView(boolean googleEarthInstalled) {
		report("earth view, installed " + googleEarthInstalled);
	}

	public void trackEarthViewLaunch(boolean googleEarthInstalled) {
		report("earth view launch, installed " + googleEarthInstalled);
	}

	public void trackMissingRouteLocation(String routeId) {
		report("route without location " + routeId);
	}

	public void trackFacebookLoginRequired(String origin) {
		report("facebook login required for " + origin);
	}

	public void trackFacebookShare(boolean liveSession) {
		report("facebook share, live " + liveSession);
	}

	public void reportTwitterShare(boolean liveSession) {
		report("twitter share, live " + liveSession);
	}

	public void trackGplusShare() {
		report("google plus share");
	}

	public void trackGeoTagClick() {
		report("geo tag click");
	}

	public void trackInitialSync() {
		report("initial sync");
	}

	public void trackSessionSync() {
		report("session sync");
	}

	public void trackSessionSaved() {
		report("session saved");
	}

	/**
	 * The Context is not used, and only the fixed text is logged.
	 */
	public void trackSessionUploaded(Context context) {
		report("session uploaded");
	}

	public void trackLogout() {
		report("logout");
	}

	public void reportInviteFriends() {
		report("invite friends");
	}

	public void reportRateApp() {
		report("rate app");
	}

	public void reportVoiceFeedbackSettings(boolean usedDuringSession) {
		report("voice feedback settings, during session " + usedDuringSession);
	}
}
