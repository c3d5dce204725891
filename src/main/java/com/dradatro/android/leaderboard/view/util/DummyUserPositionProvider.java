/*
 * Supplies a leaderboard rank read from the default shared preferences, through one lazily created
 * instance that keeps the first context it was given.
 */
package com.dradatro.android.leaderboard.view.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.leaderboard.LeaderboardResources;

public class DummyUserPositionProvider {

	private Context context;

	private static DummyUserPositionProvider instance;

	private DummyUserPositionProvider(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking creates the instance once, so the context passed on later calls is
	 * ignored.
	 */
	public static DummyUserPositionProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (DummyUserPositionProvider.class) {
				if (instance == null) {
					instance = new DummyUserPositionProvider(context);
				}
			}
		}

		return instance;
	}

	public int getDummyUserPosition() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string and defaults to 11 when absent; a non-numeric value
		// makes parseInt throw NumberFormatException.
		int dummyRank = Integer.parseInt(preferences.getString(context.getString(LeaderboardResources.Strings.pref_key_dummy_leaderboard_user_position), String.valueOf(11)));
		// Ranks below 1 are raised to 1, so "0" or "-4" both give 1.
		return dummyRank < 1 ? 1 : dummyRank;
	}
}
