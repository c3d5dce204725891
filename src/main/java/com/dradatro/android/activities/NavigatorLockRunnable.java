/*
 * Locks the navigator into a state without navigation: it disables the action bar's up indicator
 * and home button and locks the drawer closed, so neither the icon nor a swipe can open it.
 */
package com.dradatro.android.activities;

import android.support.v4.widget.DrawerLayout;

class NavigatorLockRunnable implements Runnable {
	final NavigatorActivity activity;

	NavigatorLockRunnable(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both action bar flags are turned off; disabling only the up indicator would leave the
		// home button clickable.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().setHomeButtonEnabled(false);

		// lock the drawer closed
		activity.getDrawerLayout()
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
}
