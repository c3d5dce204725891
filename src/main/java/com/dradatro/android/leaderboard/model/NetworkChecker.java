/*
 * Abstraction for asking whether the device currently has network access.
 */
package com.dradatro.android.leaderboard.model;

public interface NetworkChecker
{

	public boolean isOnline();
}
