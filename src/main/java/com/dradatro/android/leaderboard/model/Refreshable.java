/*
 * Contract for something that can be refreshed and can report whether a refresh is in progress.
 */
package com.dradatro.android.leaderboard.model;

import java.io.Serializable;

public interface Refreshable extends Serializable
{

	public void refresh();

	public boolean isRefreshing();
}
