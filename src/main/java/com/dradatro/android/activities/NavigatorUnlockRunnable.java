/*
 * Undoes the navigator lock: it re-enables the action bar's up indicator and home button and
 * unlocks the drawer, so both the icon and a swipe can open it again.
 */
package com.dradatro.android.activities;

import android.support.v4.widget.DrawerLayout;

class NavigatorUnlockRunnable implements Runnable {
	final NavigatorActivity activity;

	NavigatorUnlockRunnable(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both flags are set to true to mirror what the lock runnable sets to false.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		activity.getSupportActionBar()
				.setHomeButtonEnabled(true);
		// unlock the drawer
		activity.getDrawerLayout()
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
