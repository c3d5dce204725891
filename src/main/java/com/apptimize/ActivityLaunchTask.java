/*
 * Runnable that holds a tracker and an activity so the tracker can handle that activity later.
 */
package com.apptimize;

import android.app.Activity;

class ActivityLaunchTask implements Runnable {
	final ActivityTracker2 tracker;
	final Activity activity;

	ActivityLaunchTask(ActivityTracker2 tracker, Activity activity) {
		this.tracker = tracker;
		this.activity = activity;
	}

	@Override
	public void run() {
		tracker.handleActivity(activity);
	}
}
