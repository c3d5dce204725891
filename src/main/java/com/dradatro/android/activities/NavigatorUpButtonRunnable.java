/*
 * Switches the action bar between up-navigation and drawer mode according to a flag fixed at
 * construction. The up indicator, the home button and the drawer toggle's indicator are set
 * together.
 */
package com.dradatro.android.activities;

class NavigatorUpButtonRunnable implements Runnable {
	final NavigatorActivity activity;
	final boolean upEnabled;

	NavigatorUpButtonRunnable(NavigatorActivity activity,
			boolean upEnabled) {
		this.activity = activity;
		this.upEnabled = upEnabled;
	}

	@Override
	public void run() {
		activity.getSupportActionBar()
				.setDisplayHomeAsUpEnabled(this.upEnabled);
		activity.getSupportActionBar().setHomeButtonEnabled(
				this.upEnabled);
		// The drawer indicator is the inverse of the flag, so the up arrow and the drawer icon are
		// never shown at the same time.
		activity.getDrawerToggle()
				.setDrawerIndicatorEnabled(!this.upEnabled);
	}
}
