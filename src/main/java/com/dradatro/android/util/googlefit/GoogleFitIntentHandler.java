package com.dradatro.android.util.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.data.Session;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the stored workout for a Google Fit VIEW intent and finishes the activity when there is
 * none.
 */
public class GoogleFitIntentHandler {

	public static boolean isGoogleFitIntent(Intent intent) {
		return "vnd.google.fitness.VIEW".equals(intent.getAction());
	}

	public static void handleGoogleFitIntent(Activity activity, Intent intent) {
		// This may finish the activity; processing stops when the user is logged out.
		if (redirectToStartIfLoggedOut(activity)) {
			return;
		}

		Session session = Session.extract(intent);
		if (session == null) {
			finishActivity(activity);
			return;
		}
		SessionSummary sessionSummary = null;
		try {
			// The session identifier is the server session id, mapped to the local id; a
			// non-numeric one finishes the activity.
			Integer id = ContentProviderDataManager.getInstance(activity).getWorkoutTypeById(Long.parseLong(session.getIdentifier()));
			if ((id != null) && (id > -1)) {
				sessionSummary = ContentProviderDataManager.getInstance(activity).getSessionSummary(id);
			}
		} catch (NumberFormatException e) {
			// sessionSummary stays null here, so finishActivity runs again below but is skipped
			// because the activity is already finishing.
			finishActivity(activity);
		}
		if (sessionSummary != null) {
			SessionSummaryEvent event = new SessionSummaryEvent();
			event.summary = sessionSummary;
			// Listeners receive the stored summary through the default EventBus.
			EventBus.getDefault().post(event);
		} else {
			finishActivity(activity);
		}
	}

	private static void finishActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * The context is cast to Activity, so only an Activity may be passed in. Returns true when the
	 * user is logged out and was sent to StartActivity.
	 */
	private static boolean redirectToStartIfLoggedOut(Context context) {
		if (!UserSettings2.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);

			RemoteControlManager.getInstance().setScreenState(ScreenState.SPLASH_SCREEN);
			((Activity) context).finish();
			return true;
		}
		return false;
	}

	public static class SessionSummaryEvent {
		public SessionSummary summary;
	}
}
