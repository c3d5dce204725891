package com.dradatro.android.activities;

/**
 * Puts the screen into a state without navigation: no up button and no drawer.
 */
class NavigatorActivityClosure3 implements Runnable {
	final NavigatorActivity activity;

	NavigatorActivityClosure3(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().setHomeButtonEnabled(false);

		// lock the drawer closed
		activity.getDrawerLayout()
				.setDrawerLockMode(1);
	}
}
