package com.dradatro.android.leaderboard.view.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.leaderboard.R;

public class DummyUserPosition {

    private Context context;
    private static DummyUserPosition instance;

    private DummyUserPosition(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: only the context passed on the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static DummyUserPosition getInstance(Context context) {
        if (instance == null) {
            synchronized (DummyUserPosition.class) {
                if (instance == null) {
                    instance = new DummyUserPosition(context);
                }
            }
        }

        return instance;
    }

	public int getPosition() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// An unset key yields 11; a stored string that is not an integer makes parseInt throw
		// NumberFormatException.
		int position = Integer.parseInt(pref.getString(context.getString(R.string.pref_key_dummy_leaderboard_user_position), String.valueOf(11)));
		// Clamps to the first place, so a stored "0" or "-3" is returned as 1.
		if (position < 1) {
			position = 1;
		}

		return position;
	}
}
