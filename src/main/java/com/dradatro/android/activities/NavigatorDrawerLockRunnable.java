/*
 * Sets the navigator activity's drawer lock mode from a flag fixed at construction: a true flag
 * locks it closed, a false flag unlocks it, so one class serves both directions.
 */
package com.dradatro.android.activities;

import android.support.v4.widget.DrawerLayout;

class NavigatorDrawerLockRunnable implements Runnable {
	final NavigatorActivity activity;
	/**
	 * True selects LOCK_MODE_LOCKED_CLOSED and false selects LOCK_MODE_UNLOCKED; the action bar's
	 * home button is left untouched.
	 */
	final boolean locked;

	NavigatorDrawerLockRunnable(
			NavigatorActivity activity, boolean locked) {
		this.activity = activity;
		this.locked = locked;
	}

	@Override
	public void run() {
		if (this.locked)
			activity.getDrawerLayout()
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		else
			activity.getDrawerLayout()
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
