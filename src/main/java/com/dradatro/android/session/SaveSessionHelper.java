/*
 * Finishes a recorded session. A "saving" event is posted (flagged when the distance reaches
 * 1000), a connected remote control is signalled, the session model is written through the content
 * provider and the follow-up screen is opened. A one-shot content observer waits for the saved row
 * to change and then posts a sticky sharing listener that is filled with the session's server id.
 * Exceptions are logged, and the end of saving is always posted.
 */
package com.dradatro.android.session;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Binder;
import android.util.Log;

import com.dradatro.android.activities.AdditionalInfoActivity;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.activities.bolt.SessionDetailActivity;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.events.SharingListenerEvent;
import com.dradatro.android.common.sharing.targets.ShareResultListener;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SavingSessionEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.service.SportSessionSyncTask;
import com.dradatro.android.service.SyncService;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes a session model and saves it
 */
public class SaveSessionHelper {

	/**
	 * Takes the sessionModel, saves it to the contentProvider and opens the next screen.
	 */
	public static void saveSession(final Context context, final CurrentSessionModel sessionModel, final boolean showSessionDetail) {
		EventBus.getDefault().post(new SavingSessionEvent(true, sessionModel.distance.get().floatValue() >= 1000));
		try {
			List<VibrationPattern> vibPattern = new LinkedList<VibrationPattern>();
			vibPattern.add(new VibrationPattern(500, 250));

			RemoteControlManager rcManager = RemoteControlManager.getInstance();
			rcManager.publishVibrationsWithRepeat(vibPattern, 2);
			rcManager.publishText(context.getString(R.string.remote_control_activity_finished));

			// The observer in `openNextScreen` is registered after this write, so it reacts to a
			// later change of the row, not to this update.
			ContentProviderDataManager.getInstance(context).updateSessionFromRecord(sessionModel);
			openNextScreen(context, sessionModel, showSessionDetail);
		} catch (Exception e) {
			Log.w("SaveSessionModelHelper", "save: ", e);
		} finally {
			// Posted even when saving failed, so listeners always see saving end.
			EventBus.getDefault().post(new SavingSessionEvent(false));
		}
	}

	private static void openNextScreen(final Context context, final CurrentSessionModel sessionModel, final boolean showSessionDetail) {
		if (context == null || context.getApplicationContext() == null) {
			LegacyLogger.logError("SaveSessionModelHelper", "Context was null when trying to save session. Aborted.", new NullPointerException("Context was null when trying to save session. Aborted."));
			return;
		}
		final Context appContext = context.getApplicationContext();
		int localSessionId = sessionModel.sessionIndex.get().intValue();
		// The observer is created with a null Handler, so Android calls `onChange` on a binder
		// thread.
		appContext.getContentResolver().registerContentObserver(DradatroContentProvider.sessionUri(sessionModel.sessionIndex.get().intValue()), false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// The first change of the row after the save is the one waited for, so the observer
				// unregisters at once.
				appContext.getContentResolver().unregisterContentObserver(this);
				// Clears any incoming IPC caller identity so the provider lookup runs as this
				// process, and restores it afterwards.
				long callingId = Binder.clearCallingIdentity();
				// get the global sessionId for the local session
				final Long sessionId = ContentProviderDataManager.getInstance(appContext).getSessionIdByLocalId(localSessionId);

				ShareResultListener shareListener = new ShareResultListener() {
					@Override
					public void onShareResult(SharingData sharingData) {
						sharingData.setEditable(false);
						// Only a known server id (neither null nor -1) makes the shared data
						// include the session id and its details; otherwise only the editable flag
						// is set.
						if (sessionId != null && sessionId != -1) {
							sharingData.setSessionId(sessionId);
							sharingData.markApproved();
							sharingData.includeMap();
							sharingData.includeDistance();
							sharingData.includeDuration();
							sharingData.includePace();
							sharingData.includeCalories();
							sharingData.includeElevation();
							sharingData.includeHeartRate();
							sharingData.includePhotos();
						}

					}
				};

				Binder.restoreCallingIdentity(callingId);

				EventBus.getDefault().postSticky(new SharingListenerEvent(shareListener));
			}
		});

		// Sport types in group two get no session sync here.
		if (!SportTypes.isInGroupTwo(sessionModel.sportType.get())) {
			SyncService.start(context, SportSessionSyncTask.class);
		}
		// The screen is chosen in this order: the detail screen if requested, the manual-entry
		// screen for group-two sports, and otherwise the additional-info screen.
		Intent intent;
		if (showSessionDetail) {
			// start detail screen
			intent = new Intent(context, SessionDetailActivity.class);
			intent.putExtra("sessionId", sessionModel.sessionIndex.get());
			intent.putExtra("isManualSession", sessionModel.workoutType.get() == WorkoutType.Type.ManualEntry);
			intent.putExtra("isNewSession", true);
		} else if (SportTypes.isInGroupTwo(sessionModel.sportType.get())) {
			intent = new Intent(context, AddManualSessionActivity.class);
			intent.putExtra("sessionId", sessionModel.sessionIndex.get());
			intent.putExtra("isNewIndoor", true);
		} else {
			// start additionalInfoActivity for this session
			intent = new Intent(context, AdditionalInfoActivity.class);
			intent.putExtra("sessionId", sessionModel.sessionIndex.get());
			intent.putExtra("isNewSession", true);
			// A story-run id is only added when `sessionCount` is non-zero.
			if (sessionModel.sessionCount.get().intValue() != 0) {
				intent.putExtra("storyRunId", sessionModel.sessionCount.get());
			}
		}
		// Needed because the given context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		PushWooshHelper.syncUserAndTags();
	}
}
