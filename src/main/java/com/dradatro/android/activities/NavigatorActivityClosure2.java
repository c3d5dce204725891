package com.dradatro.android.activities;

/**
 * Defers the activity's accessor call so it can be posted to run later.
 */
class NavigatorActivityClosure2 implements
		Runnable {
	final NavigatorActivity activity;

	NavigatorActivityClosure2(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NavigatorActivity.access$2500(activity);
	}
}
