/*
 * Tracks whether the whole app is in the background, using a count of started activities. When the
 * count drops below one, a message delayed by 3000 ms marks the app as background and clears the
 * startup flag on the last stopped activity. A start within that window cancels the message. The
 * first start after that sets the flag.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AppVisibilityTracker {

	public AppVisibilityTracker(DradatroBaseApplication app) {
		this.app = app;
	}

	private DradatroBaseApplication app;
	/**
	 * Starts as true, so the very first activity start also sets the startup flag.
	 */
	private boolean appInBackground = true;
	private int activityCount = 0;
	private Activity currentActivity;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			appInBackground = true;
			
			if (currentActivity != null) {
				app.clearStartupFlag(currentActivity);
				currentActivity = null;
			}

			return true;
		}
	});

	public void onActivityStopped(Activity activity) {

		--activityCount;

		if (activityCount < 1) {

			currentActivity = activity;

			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	public void onActivityStarted(Activity activity) {

		++activityCount;

		if (appInBackground)
			app.setStartupFlag(activity);

		handler.removeMessages(0);
		currentActivity = null;
		appInBackground = false;
	}
}
